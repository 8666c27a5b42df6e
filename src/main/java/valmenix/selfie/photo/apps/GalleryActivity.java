/*
 * Lists the gallery folder, keeps the files whose extension is png, jpg or jpeg in any case, and
 * fills imagePaths with their absolute paths in descending name order. The pager adapter then
 * reads that list by position, building one ImageFragment per page on demand. The list is filled
 * once in onCreate, before the adapter is set, so the page count and the fragments come from the
 * same list.
 */
package valmenix.selfie.photo.apps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import valmenix.selfie.photo.apps.fragments.ImageFragment;
import valmenix.selfie.photo.apps.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pages through the creations saved in the gallery folder, newest first, one ImageFragment each.
 */
public class GalleryActivity extends AppCompatActivity {

    final List<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // listFiles gives null when the folder is missing or unreadable; the list then stays empty
        // and the pager has no pages.
        File[] files = new File(FileUtils.getInstance(this).getDirectory(DirType.GALLERY)).listFiles();
        if (files != null) {
            // Sorting by path and walking from the end gives descending name order, e.g. a.jpg,
            // b.jpg, c.jpg are added as c, b, a.
            Arrays.sort(files);
            for (int i = files.length - 1; i >= 0; i--) {
                // Lower-casing lets PHOTO.JPG pass the same check as photo.jpg.
                String ext = ImageFragment.getFileExt(files[i].getName()).toLowerCase();
                if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg")) {
                    imagePaths.add(files[i].getAbsolutePath());
                }
            }
        }
        ViewPager vpGallery = findViewById(R.id.vpGallery);
        vpGallery.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A state pager may drop off-screen fragments and call this again, so each page is
                // rebuilt from the path list.
                return ImageFragment.newInstance(position, imagePaths.get(position));
            }

            @Override
            public int getCount() {
                return imagePaths.size();
            }
        });
    }
}
