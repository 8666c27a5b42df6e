package valmenix.selfie.photo.apps.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves a view with one finger, and scales and rotates it about its centre with two. Finger
 * positions are taken in the parent's coordinates, so they do not move with the view.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private SelectionListener selectionListener;
    private float lastX, lastY, lastSpread, lastAngle;

    public MultiTouchListener setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // When the first finger lifts, the one that stays becomes the anchor of the drag.
        int first = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        boolean twoFingers = event.getPointerCount() - (action == MotionEvent.ACTION_POINTER_UP ? 1 : 0) > 1;
        float[] points = {event.getX(first), event.getY(first), 0, 0};
        if (twoFingers) {
            points[2] = event.getX(1);
            points[3] = event.getY(1);
        }
        view.getMatrix().mapPoints(points);
        float spread = (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
        float angle = (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
        if (action == MotionEvent.ACTION_DOWN && selectionListener != null) {
            selectionListener.onDown(view);
        } else if (action == MotionEvent.ACTION_MOVE && twoFingers) {
            if (lastSpread > 0) {
                float scale = view.getScaleX() * spread / lastSpread;
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
            view.setRotation(view.getRotation() + angle - lastAngle);
        } else if (action == MotionEvent.ACTION_MOVE) {
            view.setTranslationX(view.getTranslationX() + points[0] - lastX);
            view.setTranslationY(view.getTranslationY() + points[1] - lastY);
        }
        lastX = points[0];
        lastY = points[1];
        lastSpread = spread;
        lastAngle = angle;
        return true;
    }
}
