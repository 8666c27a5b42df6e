package valmenix.selfie.photo.apps;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.design.R;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * What the tests share: a photo on external storage, an editor opened on it, and the text of the
 * snackbar a screen shows.
 */
final class Editors {

    private Editors() {
    }

    /**
     * The FileProvider keeps the roots it has read in a static cache, but each test has its own
     * external storage folder.
     */
    static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static File writePhoto(String name, int width, int height) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static MainActivity openEditor(boolean landscape) throws Exception {
        forgetFileProviderRoots();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_IMAGE_PATH, writePhoto("photo.jpg", 300, 200).getAbsolutePath())
                .putExtra(MainActivity.EXTRA_IMAGE_LANDSCAPE, landscape);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static String snackbarText(android.app.Activity activity) {
        shadowOf(getMainLooper()).idle();
        View text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }
}
