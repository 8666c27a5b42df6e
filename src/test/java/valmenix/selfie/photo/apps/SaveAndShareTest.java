/*
 * Checks saving and sharing the editor's canvas. Save writes an image of rl_content to the gallery
 * folder, then shows a dialog: yes finishes the editor and opens GalleryActivity on the saved
 * images, no just finishes. Sharing sends the image through the FileProvider to an installed
 * target package, or shows a snackbar when that package is missing. Each image produced is scanned
 * so that the red selection border never appears while the translucent blue sticker does.
 */
package valmenix.selfie.photo.apps;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import valmenix.selfie.photo.apps.utils.Constants;
import valmenix.selfie.photo.apps.utils.FileUtils;

import java.io.File;
import java.io.InputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndShareTest {

    /**
     * Idling runs the work queued on the main looper, so the sticker is in place before anything
     * is saved.
     */
    private static MainActivity editorWithSticker() throws Exception {
        MainActivity editor = Editors.openEditor(false);
        Bitmap sticker = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Half-transparent blue; over the grey photo it leaves pixels with more blue than green.
        sticker.eraseColor(0x800000ff);
        editor.addIcon(sticker);
        shadowOf(getMainLooper()).idle();
        return editor;
    }

    /**
     * An empty array when the folder does not exist, so callers can count files either way.
     */
    private static File[] saved(MainActivity editor) {
        File[] files = new File(FileUtils.getInstance(editor).getDirectory(DirType.GALLERY)).listFiles();
        return files == null ? new File[0] : files;
    }

    /** The canvas holds the grey photo and a translucent blue sticker: no pixel may be red. */
    private static void assertNoSelectionShows(Bitmap image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        boolean blue = false;
        for (int pixel : pixels) {
            // Flags any strongly red pixel, such as the 0xffff0000 selection border; grey and blue
            // both fail this test, and the hex value names the bad pixel.
            assertFalse(Integer.toHexString(pixel), ((pixel >> 16) & 0xff) > 0xc0 && (pixel & 0xff) < 0x40);
            // Over grey 0x808080 the half blue gives roughly 0x4040bf, with blue well above green;
            // plain grey never passes.
            blue |= (pixel & 0xff) > ((pixel >> 8) & 0xff) + 0x20;
        }
        assertTrue("the sticker is drawn", blue);
    }

    private static AlertDialog save(MainActivity editor) {
        editor.ibSave.performClick();
        shadowOf(getMainLooper()).idle();
        // Idling first lets the dialog appear, so it is the latest one shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void saveWritesTheCanvasAndYesOpensTheGalleryOfCreations() throws Exception {
        MainActivity editor = editorWithSticker();
        // Dismissing the first dialog still leaves its file, so the image is written before the
        // dialog asks anything; two saves give two files.
        save(editor).dismiss();
        AlertDialog dialog = save(editor);
        File[] files = saved(editor);
        assertEquals(2, files.length);
        Bitmap image = BitmapFactory.decodeFile(files[0].getAbsolutePath());
        // The saved image is as wide as rl_content, so the whole canvas is captured.
        assertEquals(editor.findViewById(R.id.rl_content).getWidth(), image.getWidth());
        assertNoSelectionShows(image);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());

        GalleryActivity creations = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        ViewPager pager = creations.findViewById(R.id.vpGallery);
        // Both saves show up as pages.
        assertEquals(2, pager.getAdapter().getCount());
        shadowOf(getMainLooper()).idle();
        // After idling, the first page's fragment has loaded its image.
        assertNotNull(((ImageView) creations.findViewById(R.id.iv_full_screen)).getDrawable());
    }

    @Test
    public void noLeavesTheEditor() throws Exception {
        MainActivity editor = editorWithSticker();
        // The negative button finishes the editor without starting the gallery.
        save(editor).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void shareSendsTheCanvasToAnInstalledAppWithoutTheSelection() throws Exception {
        // With activity checking on, starting an intent that nothing resolves fails as it would on
        // a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName facebook = new ComponentName(Constants.PACKAGE_FACEBOOK, "Share");
        // Registers a share activity in the PACKAGE_FACEBOOK package that accepts ACTION_SEND with
        // image data.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(facebook, filter);
        MainActivity editor = editorWithSticker();

        editor.findViewById(R.id.ibFacebook).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Constants.PACKAGE_FACEBOOK, share.getPackage());
        // Without the read grant the target app could not open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("valmenix.selfie.photo.apps.fileprovider", uri.getAuthority());
        // Reading back through the content resolver checks the image as the target app would
        // receive it.
        try (InputStream in = editor.getContentResolver().openInputStream(uri)) {
            assertNoSelectionShows(BitmapFactory.decodeStream(in));
        }
    }

    @Test
    public void shareToAMissingAppSaysSo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity editor = editorWithSticker();
        editor.findViewById(R.id.ibTwitter).performClick();
        assertEquals("Could Not Find Twitter APP!", Editors.snackbarText(editor));
        // A failed share leaves nothing in the gallery folder.
        assertEquals(0, saved(editor).length);
    }
}
