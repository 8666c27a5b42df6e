package valmenix.selfie.photo.apps.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps spacing pixels between neighbouring cells: half of it on each side of every cell.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public SpacesItemDecoration(int spacing) {
        this.halfSpacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
