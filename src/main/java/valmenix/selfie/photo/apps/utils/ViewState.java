/*
 * Plain holder grouping a bitmap with selection and flip flags; all three fields are public and
 * stay mutable after construction.
 */
package valmenix.selfie.photo.apps.utils;

import android.graphics.Bitmap;

public class ViewState {
    public Bitmap bitmap;
    public boolean selectionState;
    public boolean flipState;

    public ViewState(Bitmap bitmap, boolean selectionState, boolean flipState) {
        this.bitmap = bitmap;
        this.selectionState = selectionState;
        this.flipState = flipState;
    }
}
