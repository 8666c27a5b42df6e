/*
 * Exercises the editor opened on a 300x200 grey photo: the orientation lock taken from the
 * landscape extra, the options bar shown and hidden with its animation, and flip, bring-to-front
 * and delete on the selected sticker. It also checks the snackbar shown by each of those actions
 * when nothing is selected, and leaving on back whether or not an interstitial has loaded.
 */
package valmenix.selfie.photo.apps;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import com.google.android.gms.ads.InterstitialAd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Assumes the view is an ImageView holding a BitmapDrawable, as the main picture and the
     * stickers do here.
     */
    private static Bitmap shown(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    @Test
    public void showsThePhotoWithTheBannerAndLocksToLandscapeWhenAsked() throws Exception {
        MainActivity editor = Editors.openEditor(true);
        assertEquals(300, shown(editor.ivMainPic).getWidth());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.adView).getVisibility());
        // Only the landscape extra locks the orientation; without it the editor leaves orientation
        // unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, editor.getRequestedOrientation());

        MainActivity portrait = Editors.openEditor(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, portrait.getRequestedOrientation());
    }

    @Test
    public void optionsShowsAndHidesTheOptionsBar() throws Exception {
        MainActivity editor = Editors.openEditor(false);
        assertEquals(View.GONE, editor.llOptionsBar.getVisibility());
        editor.ibOptions.performClick();
        // Advancing the clock one second lets the bar's animation end before its visibility is
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, editor.llOptionsBar.getVisibility());
        assertEquals(1f, editor.ibFlip.getScaleX(), 0.01f);
        editor.ibOptions.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, editor.llOptionsBar.getVisibility());
    }

    @Test
    public void flipFrontAndDeleteActOnTheSelectedSticker() throws Exception {
        MainActivity editor = Editors.openEditor(false);
        // A 4x2 sticker with one green pixel at x 0, so a horizontal flip must move it to x 3,
        // which is width 4 minus 1 minus 0.
        Bitmap sticker = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        sticker.setPixel(0, 0, 0xff00ff00);
        editor.addIcon(sticker);
        View first = editor.selectedView;
        editor.addIcon(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
        // A down on the first sticker selects it again, even though the later sticker was the one
        // selected.
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertSame(first, editor.selectedView);

        editor.ibFlip.performClick();
        assertEquals(0xff00ff00, shown(first).getPixel(3, 0));
        editor.ibFlip.performClick();
        // A second flip gives back the very same Bitmap object, not a copy mirrored twice.
        assertSame(sticker, shown(first));

        // The first sticker starts at index 0, below the second; front moves it to the top, the
        // last index.
        assertNotSame(first, editor.rlIconsContainer.getChildAt(1));
        editor.ibFront.performClick();
        assertSame(first, editor.rlIconsContainer.getChildAt(1));

        editor.ibDelete.performClick();
        assertEquals(1, editor.rlIconsContainer.getChildCount());
        // The deleted sticker is detached, and a null snackbar text means no message was shown.
        assertNull(first.getParent());
        assertNull(Editors.snackbarText(editor));
    }

    @Test
    public void withNoStickerSelectedEachActionSaysSo() throws Exception {
        // A fresh editor for each action, so each starts from a container with one unselected
        // sticker.
        for (int id : new int[]{R.id.ibFlip, R.id.ibFront, R.id.ibDelete}) {
            MainActivity editor = Editors.openEditor(false);
            editor.addIcon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            // A down on the empty container clears the selection that addIcon made.
            editor.rlIconsContainer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertFalse(editor.isViewSelected());
            editor.findViewById(id).performClick();
            assertEquals("No view is selected!", Editors.snackbarText(editor));
            // The action removed nothing.
            assertEquals(1, editor.rlIconsContainer.getChildCount());
        }
    }

    @Test
    public void backLeavesThroughTheInterstitialOrAtOnceWhenNoneHasLoaded() throws Exception {
        MainActivity editor = Editors.openEditor(false);
        // In this environment the interstitial reports loaded once the editor is set up.
        assertTrue(editor.mInterstitialAd.isLoaded());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        MainActivity noAd = Editors.openEditor(false);
        // A fresh ad that never loads exercises the branch with no ad to show.
        noAd.mInterstitialAd = new InterstitialAd(noAd);
        noAd.onBackPressed();
        assertTrue(noAd.isFinishing());
    }
}
