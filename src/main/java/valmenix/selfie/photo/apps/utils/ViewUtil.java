/*
 * Shows a long Snackbar attached to the activity's content root, with the blue_dark color resource
 * as its background and white message text. The private constructor keeps the class static-only.
 */
package valmenix.selfie.photo.apps.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import valmenix.selfie.photo.apps.R;

public class ViewUtil
{

    private ViewUtil()
    {
    }

    public static void showSnackbar(Activity activity, String message)
    {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message,
                Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(activity, R.color.blue_dark));
        ((TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text)).setTextColor(Color.WHITE);
        snackbar.show();
    }
}
