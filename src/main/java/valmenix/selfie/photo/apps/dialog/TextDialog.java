/*
 * Builds a short text label and hands it back as a bitmap. Each edit in the EditText is copied
 * into the preview TextView, picker color changes recolor that preview, and tapping a font row
 * sets its typeface. The color, text and font buttons act as tabs that show one panel at a time,
 * and the disabled button marks the open tab. The tick button renders the preview into a bitmap
 * and passes it to the TextDoneListener, while the cross only dismisses. The setters return the
 * dialog so they can be chained before show().
 */
package valmenix.selfie.photo.apps.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chiralcode.colorpicker.ColorChangeListener;
import com.chiralcode.colorpicker.ColorPicker;

import valmenix.selfie.photo.apps.R;
import valmenix.selfie.photo.apps.listeners.TextDoneListener;
import valmenix.selfie.photo.apps.utils.Utils;

import java.io.IOException;

public class TextDialog extends Dialog implements View.OnClickListener, ColorChangeListener, TextWatcher
{
    RelativeLayout rlRoot;
    LinearLayout llFonts;
    HorizontalScrollView svFonts;
    TextView tvPreview;
    ImageView ivColor, ivText, ivFont, ivTick, ivCross;
    ColorPicker colorPicker;
    EditText etText;
    int color;
    boolean landscape;
    /**
     * Constructor context used for assets, inflation and toasts. onClick casts it to Activity to
     * hide the keyboard, so the dialog must be built from an Activity.
     */
    private Context mContext;

    public TextDialog(@NonNull Context context)
    {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        this.mContext = context;
    }

    public TextDialog setLandscape(boolean landscape)
    {
        this.landscape = landscape;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves any frame or shading to the inflated layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_view_text);
        // Outside taps are ignored, so the tick and cross buttons are the intended ways out.
        setCanceledOnTouchOutside(false);
        rlRoot = findViewById(R.id.rl_root);
        if (landscape)
        {
        }
        llFonts = findViewById(R.id.llFonts);
        svFonts = findViewById(R.id.svFonts);
        tvPreview = findViewById(R.id.tvPreview);
        ivColor = findViewById(R.id.ivColor);
        ivText = findViewById(R.id.ivText);
        ivFont = findViewById(R.id.ivFont);
        ivTick = findViewById(R.id.ivTick);
        ivCross = findViewById(R.id.ivCross);
        colorPicker = findViewById(R.id.colorPicker);
        etText = findViewById(R.id.etText);

        // With the color and font panels hidden, the text editor is the open tab, which is why
        // ivText starts disabled below.
        svFonts.setVisibility(View.GONE);
        colorPicker.setVisibility(View.GONE);

        color = Color.BLACK;
        colorPicker.setColor(color);

        ivText.setEnabled(false);
        colorPicker.setColorChangeListener(this);

        loadFonts();
        ivColor.setOnClickListener(this);
        ivText.setOnClickListener(this);
        ivFont.setOnClickListener(this);
        ivCross.setOnClickListener(this);
        ivTick.setOnClickListener(this);

        // Registered last, after tvPreview is found, because every keystroke writes into the
        // preview.
        etText.addTextChangedListener(this);
    }

    /**
     * Optional; when it is null the tick button just dismisses without producing a bitmap.
     */
    TextDoneListener mTextDoneListener;

    public TextDialog setTextDoneListener(TextDoneListener textDoneListener)
    {
        this.mTextDoneListener = textDoneListener;
        return this;
    }

    /**
     * Snapshots the preview TextView at its current laid-out size, so the preview needs a non-zero
     * width and height, which createBitmap requires.
     */
    private Bitmap generateBitmap()
    {
        Bitmap bitmap;
        try
        {
            bitmap = Bitmap.createBitmap(tvPreview.getWidth(), tvPreview.getHeight(), Bitmap.Config.ARGB_8888);
        }
        catch (OutOfMemoryError e)
        {
            // ARGB_8888 uses 4 bytes a pixel and keeps transparency. RGB_565 halves that, so a
            // 600x200 preview drops from 480000 to 240000 bytes, but it has no alpha channel.
            bitmap = Bitmap.createBitmap(tvPreview.getWidth(), tvPreview.getHeight(), Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap); // The preview is drawn into the bitmap through this canvas.
        tvPreview.draw(canvas);
        return bitmap;
    }

    /**
     * Adds one tappable row per file in the assets "fonts" folder, and each row shows its name in
     * its own typeface. An IOException while listing leaves the font strip empty.
     */
    public void loadFonts()
    {
        Typeface tf;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        try
        {
            //list the bundled font files
            String[] list = mContext.getAssets().list("fonts");
            for (int i = 0; i < list.length; i++)
            {
                String f = list[i];
                tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + f);
                Log.e("Font", f);
                View v = inflater.inflate(R.layout.item_font, null);
                // The row's tag carries its Typeface, so fontClickListener reads it back without a
                // lookup.
                v.setTag(tf);
                ((TextView) v.findViewById(R.id.tvFont)).setTypeface(tf);
                v.setOnClickListener(fontClickListener);
                llFonts.addView(v);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    View.OnClickListener fontClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Typeface tf = (Typeface) v.getTag();
            tvPreview.setTypeface(tf);
        }
    };

    @Override
    public void onClick(View v)
    {
        // Each tab case hides every panel and re-enables all three buttons before it shows its own
        // panel and disables its own button, so only one tab stays marked.
        switch (v.getId())
        {
            case R.id.ivColor:
                hideAll();
                enableButtons();
                colorPicker.setVisibility(View.VISIBLE);
                ivColor.setEnabled(false);
                Utils.hideSoftKeyboard((Activity) mContext);
                break;
            case R.id.ivText:
                hideAll();
                enableButtons();
                etText.setVisibility(View.VISIBLE);
                ivText.setEnabled(false);
                break;
            case R.id.ivFont:
                hideAll();
                enableButtons();
                svFonts.setVisibility(View.VISIBLE);
                ivFont.setEnabled(false);
                Utils.hideSoftKeyboard((Activity) mContext);
                break;
            case R.id.ivTick:
                // Checks the trimmed preview text, so input of only spaces such as "   " is
                // rejected and the dialog stays open.
                if (tvPreview.getText().toString().trim().isEmpty())
                {
                    Toast.makeText(mContext, "Please enter text!", Toast.LENGTH_LONG).show();
                    return;
                }
                // The bitmap is drawn after dismiss, using the preview's last laid-out size.
                dismiss();
                if (mTextDoneListener != null)
                    mTextDoneListener.onTextDone(generateBitmap());
                break;
            case R.id.ivCross:
                // Closes without calling the listener, discarding the text.
                dismiss();
                break;
        }
    }

    @Override
    public void onChangeColor(int color)
    {
        // The picker calls this on each change. Only the preview is recolored, and the color field
        // keeps its starting value.
        tvPreview.setTextColor(color);
    }

    public void enableButtons()
    {
        ivText.setEnabled(true);
        ivColor.setEnabled(true);
        ivFont.setEnabled(true);
    }

    public void hideAll()
    {
        etText.setVisibility(View.GONE);
        colorPicker.setVisibility(View.GONE);
        svFonts.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Copies the whole current text into the preview, so preview and editor always match.
        tvPreview.setText(s);
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
