/*
 * Runs LauncherActivity under Robolectric and plays the camera app by writing a JPEG to the
 * content URI from the capture intent before replying. One test walks the permission request, the
 * grant callback, the capture and the editor launch on a wide photo. The other shows that a
 * cancelled capture starts nothing, and that a rotate-90 EXIF tag turns a 300x200 photo into a
 * 200x300 portrait one.
 */
package valmenix.selfie.photo.apps;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import valmenix.selfie.photo.apps.permissions.DangerousPermissions;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherActivityTest {

    private LauncherActivity launcher;

    @Before
    public void launch() throws Exception {
        // Each test has its own storage folder, so roots cached by an earlier test would make the
        // provider map paths wrongly.
        Editors.forgetFileProviderRoots();
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /**
     * Grants both storage permissions to the app, so the launcher's permission check passes from
     * here on.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Plays the camera app: writes a width x height JPEG to the Intent's output. */
    private Intent takePhoto(int width, int height) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // activity.
        Intent camera = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        // Writing through the content resolver goes through the FileProvider URI and lands in the
        // file at launcher.photoPath.
        try (OutputStream out = launcher.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return camera;
    }

    @Test
    public void cameraAsksForStorageThenOpensTheEditorOnTheWidePhoto() throws Exception {
        launcher.findViewById(R.id.btnCamera).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertEquals(DangerousPermissions.CALLBACK_RW_PERMISSION, request.requestCode);
        // The intent started so far must not be a capture, since permission has not yet been
        // granted.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(launcher).getNextStartedActivity().getAction());
        grantStorage();
        // Calls the callback directly, as the system would after the user agrees.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent camera = takePhoto(300, 200);

        // The camera has already written to EXTRA_OUTPUT, so the reply carries no data intent.
        shadowOf(launcher).receiveResult(camera, Activity.RESULT_OK, null);
        Intent edit = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra(MainActivity.EXTRA_IMAGE_LANDSCAPE, false));
        // The path shows where the camera folder lies under external storage.
        assertTrue(edit.getStringExtra(MainActivity.EXTRA_IMAGE_PATH).contains("Ninja Photos/Camera Dir/IMG_"));
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, edit).setup().get();
        // The editor shows the photo at its full 300 pixel width, not scaled down.
        assertEquals(300, ((BitmapDrawable) editor.ivMainPic.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aPhotoIsTurnedUprightByItsExifTagAndACancelledCameraStays() throws Exception {
        grantStorage();
        launcher.findViewById(R.id.btnCamera).performClick();
        Intent cancelled = takePhoto(300, 200);
        shadowOf(launcher).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
        // A cancelled reply starts no activity.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // A second tap creates a new file and a new photoPath.
        launcher.findViewById(R.id.btnCamera).performClick();
        Intent camera = takePhoto(300, 200);
        // The tag is written after the photo and before the reply, as a camera writing a sideways
        // photo would.
        ExifInterface exif = new ExifInterface(launcher.photoPath);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(launcher).receiveResult(camera, Activity.RESULT_OK, null);
        Intent edit = shadowOf(launcher).getNextStartedActivity();
        // Once rotated, the photo is taller than it is wide, so the landscape flag is false.
        assertFalse(edit.getBooleanExtra(MainActivity.EXTRA_IMAGE_LANDSCAPE, true));
        Bitmap upright = BitmapFactory.decodeFile(edit.getStringExtra(MainActivity.EXTRA_IMAGE_PATH));
        // Width and height have swapped: 300x200 becomes 200x300.
        assertEquals(200, upright.getWidth());
        assertEquals(300, upright.getHeight());
    }
}
