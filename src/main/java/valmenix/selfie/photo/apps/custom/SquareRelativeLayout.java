/*
 * RelativeLayout that always measures itself as a square whose side follows the width constraint.
 * The four constructors only forward to the matching RelativeLayout ones, and the last one needs
 * API 21.
 */
package valmenix.selfie.photo.apps.custom;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout
{
    public SquareRelativeLayout(final Context context)
    {
        super(context);
    }

    public SquareRelativeLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareRelativeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SquareRelativeLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        // Passing the width spec as the height spec too makes the measured height equal the width,
        // so an exact 300px width yields a 300x300 layout.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
