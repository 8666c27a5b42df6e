/*
 * Callback that receives a finished bitmap, such as TextDialog's rendered text preview.
 */
package valmenix.selfie.photo.apps.listeners;

import android.graphics.Bitmap;

public interface TextDoneListener
{
    void onTextDone(Bitmap finalBitmap);
}
