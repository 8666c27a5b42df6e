/*
 * Robolectric tests for the text dialog opened from the editor. One test types text, picks a
 * colour by touching the picker and chooses a font, then confirms the result as one selected
 * sticker. The other test checks that blank text is refused with a toast and that the cross closes
 * the dialog without adding anything.
 */
package valmenix.selfie.photo.apps;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chiralcode.colorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import valmenix.selfie.photo.apps.dialog.TextDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextDialogTest {

    /**
     * Options must be clicked before Text, and the main looper is idled so the dialog is shown
     * before the latest dialog is fetched.
     */
    private static TextDialog openTextDialog(MainActivity editor) {
        editor.ibOptions.performClick();
        editor.ibText.performClick();
        shadowOf(getMainLooper()).idle();
        return (TextDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void styledTextBecomesASelectedSticker() throws Exception {
        MainActivity editor = Editors.openEditor(false);
        TextDialog dialog = openTextDialog(editor);
        TextView preview = dialog.findViewById(R.id.tvPreview);
        ((EditText) dialog.findViewById(R.id.etText)).setText("Hello world");
        assertEquals("Hello world", preview.getText().toString());

        View color = dialog.findViewById(R.id.ivColor);
        color.performClick();
        // While the picker is open, the colour button stays disabled until another tool is chosen
        // (re-enabled at the font click below).
        assertFalse(color.isEnabled());
        ColorPicker picker = dialog.findViewById(R.id.colorPicker);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Running pending work first lets the picker get a size, so the touch coordinates fall
        // inside it.
        shadowOf(getMainLooper()).idle();
        // A third of the way across is green; halfway down is the full colour.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                picker.getWidth() / 3f, picker.getHeight() / 2f, 0));
        // x = width/3 gives hue 360/3 = 120; y = height/2 gives depth 0.5, so saturation and value
        // are both min(1, 1) = 1, which is pure green.
        assertEquals(Color.GREEN, preview.getCurrentTextColor());

        dialog.findViewById(R.id.ivFont).performClick();
        assertTrue(color.isEnabled());
        LinearLayout fonts = dialog.findViewById(R.id.llFonts);
        assertEquals(2, fonts.getChildCount());
        fonts.getChildAt(1).performClick();
        // Each font row carries its Typeface as its tag, so identity shows the second row was
        // applied and the first was not.
        assertSame(fonts.getChildAt(1).getTag(), preview.getTypeface());
        assertNotSame(fonts.getChildAt(0).getTag(), preview.getTypeface());

        shadowOf(getMainLooper()).idle();
        dialog.findViewById(R.id.ivTick).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, editor.rlIconsContainer.getChildCount());
        assertTrue(editor.isViewSelected());
    }

    @Test
    public void blankTextIsRefusedAndTheCrossAddsNothing() throws Exception {
        MainActivity editor = Editors.openEditor(false);
        TextDialog dialog = openTextDialog(editor);
        ((EditText) dialog.findViewById(R.id.etText)).setText("   ");
        dialog.findViewById(R.id.ivTick).performClick();
        // Three spaces count as blank, and the dialog stays open.
        assertEquals("Please enter text!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ivCross).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, editor.rlIconsContainer.getChildCount());
    }
}
