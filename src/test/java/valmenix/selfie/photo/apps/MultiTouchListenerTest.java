/*
 * Sends hand-built MotionEvents to stickers to check MultiTouchListener together with the editor.
 * A down selects a sticker and paints it red while the other turns transparent. One finger drags
 * by the finger's travel, two fingers scale by the ratio of their spreads and turn by the change
 * in their angle, and a down on the empty container clears the selection.
 */
package valmenix.selfie.photo.apps;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiTouchListenerTest {

    /** Sends one event with the given fingers, each as x, y in the sticker's own coordinates. */
    private static void touch(View view, int action, float... xy) {
        // Coordinates come in x, y pairs, one pair per finger.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids 0, 1 and so on match the pointer indices, as getX(1) in the listener expects.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Besides the pointers, the arguments are zero times and meta and button state, x and y
        // precision 1, and zero device, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void touchingStickersSelectsDragsPinchesAndTurnsThem() throws Exception {
        MainActivity editor = Editors.openEditor(false);
        editor.addIcon(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        View sticker = editor.selectedView;
        editor.addIcon(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        View other = editor.selectedView;

        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        assertSame(sticker, editor.selectedView);
        assertEquals(0xffff0000, ((ColorDrawable) sticker.getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) other.getBackground()).getAlpha());

        // The sticker is not yet transformed, so the finger's travel from 10,10 to 40,30 becomes
        // translation 30, 20.
        touch(sticker, MotionEvent.ACTION_MOVE, 40, 30);
        assertEquals(30f, sticker.getTranslationX(), 0.01f);
        assertEquals(20f, sticker.getTranslationY(), 0.01f);
        // Lifting ends the drag, so the next down starts a new gesture.
        touch(sticker, MotionEvent.ACTION_UP, 40, 30);

        // Two fingers on a horizontal line 40 apart, then 80 apart on a vertical line: twice the
        // size, a quarter turn.
        touch(sticker, MotionEvent.ACTION_DOWN, 50, 70);
        // This pointer-down changes nothing, but it leaves spread 40 and angle 0 as the last
        // values: both points are shifted by 30, 20 to 80,90 and 120,90.
        touch(sticker, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 70, 90, 70);
        // Now the points are 80,90 and 80,170, so spread 80 and angle 90: scale 1 times 80 over 40
        // gives 2, and rotation 0 plus 90 minus 0 gives 90.
        touch(sticker, MotionEvent.ACTION_MOVE, 50, 70, 50, 150);
        assertEquals(2f, sticker.getScaleX(), 0.01f);
        assertEquals(2f, sticker.getScaleY(), 0.01f);
        assertEquals(90f, sticker.getRotation(), 0.01f);
        // Translation stays 30 because the two-finger branch never moves the view.
        assertEquals(30f, sticker.getTranslationX(), 0.01f);

        // A down on the container itself clears the selection.
        touch(editor.rlIconsContainer, MotionEvent.ACTION_DOWN, 1, 1);
        assertFalse(editor.isViewSelected());
    }
}
