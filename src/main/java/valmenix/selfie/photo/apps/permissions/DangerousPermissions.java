/*
 * Checks and requests storage access at runtime. Below API 23 permissions are granted at install
 * time, so the check always passes there.
 */
package valmenix.selfie.photo.apps.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class DangerousPermissions
{
    public static final int CALLBACK_RW_PERMISSION = 1;

    public static boolean isRWPermissionsGranted(Context context)
    {
        // On API 23 and up, only WRITE_EXTERNAL_STORAGE is checked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    private static boolean checkPermissions(Context context, String... permissions)
    {
        // Logical AND over all given permissions; an empty list returns true.
        boolean isGranted = true;
        for (String str : permissions)
        {
            isGranted = isGranted && ContextCompat.checkSelfPermission(context, str) == PackageManager.PERMISSION_GRANTED;
        }
        return isGranted;
    }

    public static void requestRWPermission(AppCompatActivity activity)
    {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The answer arrives asynchronously in the activity's onRequestPermissionsResult with
        // request code CALLBACK_RW_PERMISSION.
        ActivityCompat.requestPermissions(activity, perms, CALLBACK_RW_PERMISSION);
    }
}
