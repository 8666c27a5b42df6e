package valmenix.selfie.photo.apps.collageviews;

import android.view.View;

public interface SelectionListener {
    /**
     * Called when a finger goes down on the view.
     */
    void onDown(View view);
}
