/*
 * Starts the camera once storage permission is held, asking for it first when it is missing and
 * retrying from the permission callback. openCamera creates a file in the camera folder, stores
 * its path in photoPath and asks the camera app to write to it through a FileProvider URI. When
 * the camera returns OK, onActivityResult reads photoPath, turns the photo upright if its EXIF tag
 * asks for it, and starts MainActivity with the path and a landscape flag. photoPath is the state
 * the two share, so a result is only handled correctly after openCamera has run.
 */
package valmenix.selfie.photo.apps;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import valmenix.selfie.photo.apps.permissions.DangerousPermissions;
import valmenix.selfie.photo.apps.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Start screen: takes a photo with the camera, turns it upright and opens it in the editor.
 */
public class LauncherActivity extends AppCompatActivity {

    /**
     * The request code that lets onActivityResult tell the camera's reply from any other.
     */
    public static final int REQUEST_CAMERA = 2;
    /**
     * Written by openCamera and read when the camera returns; it keeps the last value if creating
     * a new file fails.
     */
    String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DangerousPermissions.isRWPermissionsGranted(LauncherActivity.this)) {
                    openCamera();
                } else {
                    DangerousPermissions.requestRWPermission(LauncherActivity.this);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Goes on only for the storage request and only if the permissions are really held now; a
        // refusal leaves the screen idle.
        if (requestCode == DangerousPermissions.CALLBACK_RW_PERMISSION
                && DangerousPermissions.isRWPermissionsGranted(this)) {
            openCamera();
        }
    }

    /**
     * Asks the camera to write its photo into a new file of the camera folder, shared with it
     * through the FileProvider.
     */
    private void openCamera() {
        try {
            // The file is created before the camera starts, so there is a path to hand to the
            // FileProvider and to remember.
            File photo = FileUtils.getInstance(this).createTempFile(DirType.CAMERA, "IMG_", ".jpg");
            photoPath = photo.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo));
            // Without the write grant the camera app could not write through the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (IOException e) {
            // If the file cannot be created, no camera is started and photoPath is left unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Turns the photo upright by its EXIF tag, writing it back, then opens the editor on it, in
     * landscape when it is wider than tall.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture ends here, so no editor is opened.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK) {
            return;
        }
        int angle = FileUtils.getPhotoOrientation(photoPath);
        // An angle of 0 means the photo is already upright, so it is not decoded and re-encoded.
        if (angle != 0) {
            Bitmap photo = MainActivity.rotateBitmap(BitmapFactory.decodeFile(photoPath), angle);
            try (FileOutputStream out = new FileOutputStream(photoPath)) {
                // Overwrites the photo with rotated pixels, e.g. a 300x200 photo tagged rotate-90
                // becomes 200x300; a JPEG written by compress carries no orientation tag, so it is
                // not turned again later.
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (IOException e) {
                // If writing fails, the editor still opens on the file as it is.
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_IMAGE_PATH, photoPath);
        // The flag is taken from the file after rotation, so the rotated 200x300 photo is sent as
        // not landscape.
        intent.putExtra(MainActivity.EXTRA_IMAGE_LANDSCAPE, MainActivity.isLandscap(photoPath));
        startActivity(intent);
    }
}
