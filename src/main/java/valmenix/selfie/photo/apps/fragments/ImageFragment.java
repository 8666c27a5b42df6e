/*
 * Shows one image file full screen in an ImageView. newInstance stores the path and position in
 * the fragment's arguments, onCreate copies them into fields, and onViewCreated decodes the file
 * and displays it. The arguments must therefore be set before the fragment is created.
 */
package valmenix.selfie.photo.apps.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import valmenix.selfie.photo.apps.R;

/**
 * A fragment showing a single image from a file path.
 */
public class ImageFragment extends Fragment
{

    public static final String ARG_IMAGE_PATH = "image_path";
    public static final String ARG_IMAGE_POSITION = "image_position";
    public String mPath;
    public int mPosition;

    /**
     * Arguments survive when the system recreates the fragment, unlike constructor parameters.
     */
    public static ImageFragment newInstance(int position, String path)
    {
        ImageFragment f = new ImageFragment();
        Bundle args = new Bundle();
        Log.e("Path Passed", path);
        args.putString(ARG_IMAGE_PATH, path);
        args.putInt(ARG_IMAGE_POSITION, position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mPath = getArguments().getString(ARG_IMAGE_PATH);
            mPosition = getArguments().getInt(ARG_IMAGE_POSITION);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivPreview = view.findViewById(R.id.iv_full_screen);
        // Decodes at full resolution. A missing or undecodable file yields null, which leaves the
        // ImageView empty.
        Bitmap myBitmap = BitmapFactory.decodeFile(mPath);
        ivPreview.setImageBitmap(myBitmap);
    }

    /**
     * Returns the text after the last dot, so "a.b.jpg" gives "jpg". A name with no dot gives the
     * whole name, because lastIndexOf returns -1 and the substring starts at 0.
     */
    public static String getFileExt(String fileName)
    {
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
    }
}
