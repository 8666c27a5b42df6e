/*
 * Drives the sticker picker from the editor. A tap on the icons button starts IconActivity for a
 * result; the test builds that activity from the captured intent, taps a cell and hands the reply
 * back to the editor. It checks three columns in portrait and five in landscape, spaced square
 * cells, and that the chosen sticker is added centred and selected.
 */
package valmenix.selfie.photo.apps;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconActivityTest {

    /**
     * The one-element array hands the captured start request back to the caller, who needs its
     * intent to reply later.
     */
    private static RecyclerView openGrid(MainActivity editor, ShadowActivity.IntentForResult[] request) {
        editor.ibIcons.performClick();
        request[0] = shadowOf(editor).getNextStartedActivityForResult();
        // The picker is built from the intent the editor sent, so extras such as the landscape
        // flag reach it.
        IconActivity grid = Robolectric.buildActivity(IconActivity.class, request[0].intent).setup().get();
        return grid.findViewById(R.id.rvIconCollection);
    }

    @Test
    public void aTappedStickerIsAddedToTheEditorCentredAndSelected() throws Exception {
        MainActivity editor = Editors.openEditor(false);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        RecyclerView grid = openGrid(editor, request);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The picker offers 251 icons.
        assertEquals(251, grid.getAdapter().getItemCount());
        IconActivity icons = (IconActivity) grid.getContext();
        assertEquals(View.VISIBLE, icons.findViewById(R.id.adView).getVisibility());

        // The cell at position 4 holds rage_5, so the ids are listed in order starting from
        // rage_1.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertTrue(icons.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(icons).getResultCode());
        Intent result = shadowOf(icons).getResultIntent();
        assertEquals(R.drawable.rage_5, result.getIntExtra(IconActivity.EXTRA_IMAGE_ID, 0));

        // Replying with the same request intent delivers the picker's result to the editor's
        // onActivityResult.
        shadowOf(editor).receiveResult(request[0].intent, Activity.RESULT_OK, result);
        assertEquals(1, editor.rlIconsContainer.getChildCount());
        assertSame(editor.rlIconsContainer.getChildAt(0), editor.selectedView);
        assertTrue(editor.isViewSelected());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editor.selectedView.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_IN_PARENT]);
    }

    @Test
    public void theGridHasFiveColumnsInLandscapeAndSpacesItsCells() throws Exception {
        RecyclerView grid = openGrid(Editors.openEditor(true), new ShadowActivity.IntentForResult[1]);
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Each cell gets half the spacing on every side, so neighbours are one full spacing apart,
        // which holds exactly when the dimension is even.
        int spacing = grid.getResources().getDimensionPixelSize(R.dimen.item_ofset_bg);
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        assertEquals(spacing, second.getLeft() - first.getRight());
        assertEquals(first.getWidth(), first.getHeight());
    }
}
