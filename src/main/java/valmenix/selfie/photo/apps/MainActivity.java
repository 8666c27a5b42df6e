/*
 * Lets the user decorate a photo, loaded from a file path, with movable sticker and text images,
 * then saves the composed screen to the gallery or hands it to a sharing app. onCreate decodes the
 * photo, wires three click listeners (bottom bar, options bar, social) to their buttons and
 * collapses the option buttons. Stickers come back from IconActivity through onActivityResult and
 * text comes from TextDialog; both paths end in addIcon. The selectedView field and each icon's
 * ViewState tag hold the shared selection and flip state that selectView, deselectView,
 * deleteSelectedView, flip and bringToFront read. Saving and sharing first clear the selection,
 * then draw rl_content into a file via generateBitmap, and back navigation may show an
 * interstitial ad first.
 */
package valmenix.selfie.photo.apps;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import valmenix.selfie.photo.apps.collageviews.MultiTouchListener;
import valmenix.selfie.photo.apps.collageviews.SelectionListener;
import valmenix.selfie.photo.apps.dialog.TextDialog;
import valmenix.selfie.photo.apps.listeners.TextDoneListener;
import valmenix.selfie.photo.apps.utils.Constants;
import valmenix.selfie.photo.apps.utils.FileUtils;
import valmenix.selfie.photo.apps.utils.ViewState;
import valmenix.selfie.photo.apps.utils.ViewUtil;

import java.io.File;
import java.io.FileInputStream;

public class MainActivity extends InterstitialAdActivity {

    public static final String EXTRA_IMAGE_LANDSCAPE = "landscape";
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final int REQUEST_ICON_ID = 1;
    /**
     * Written into ViewState.selectionState; isViewSelected returns that field as is, so these
     * values decide whether delete, flip and front act.
     */
    public static final boolean SELECTION = true;
    public static final boolean UNSELECTION = false;
    /**
     * These are the only type values flipImage accepts; any other value makes it return null.
     */
    private static final int FLIP_VERTICAL = 1;
    private static final int FLIP_HORIZONTAL = 2;
    ImageView ivMainPic;
    ImageButton ibIcons, ibSave, ibOptions, ibDelete;
    ImageButton ibFlip, ibText, ibFront;
    LinearLayout llOptionsBar;
    RelativeLayout rlIconsContainer;
    /**
     * Deselection only clears the flag and background and keeps this reference, so a non-null
     * value does not mean an icon is selected; isViewSelected checks the tag's flag for that
     * reason.
     */
    View selectedView;
    /**
     * Read once from the starting intent and passed on to IconActivity and TextDialog so they open
     * in the same orientation.
     */
    boolean isLandscape = false;
    View.OnClickListener bottomBarClickListener = new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibIcons:
                    Intent intent = new Intent(MainActivity.this, IconActivity.class);
                    intent.putExtra(IconActivity.EXTRA_ORIENTATION, isLandscape);
                    startActivityForResult(intent, REQUEST_ICON_ID);
                    overridePendingTransition(0, 0);
                    break;
                case R.id.ibOptions:
                    // True means the bar is showing, so each click toggles between hiding and
                    // showing it.
                    boolean visibility = llOptionsBar.getVisibility() == View.VISIBLE;
                    if (visibility) {
                        hideAnimation();
                    } else {
                        showAnimation();
                    }
                    break;
                case R.id.ibDelete:
                    deleteSelectedView();
                    break;
                case R.id.ibSave:
                    // Clearing the selection first keeps the red border out of the saved image;
                    // the dialog is shown only after the file has been written.
                    deselectCurrentView();
                    generateBitmap();
                    saveDialog();
                    break;
            }

        }
    };
    View.OnClickListener optionsBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibFlip:
                    flip();
                    break;
                case R.id.ibFront:
                    bringToFront();
                    break;
                case R.id.ibText:
                    // The dialog hands back a bitmap through TextDoneListener, and a non-null one
                    // becomes an icon exactly like a picked sticker.
                    new TextDialog(MainActivity.this).setLandscape(isLandscape)
                            .setTextDoneListener(new TextDoneListener() {
                                @Override
                                public void onTextDone(Bitmap bitmap) {
                                    if (bitmap != null)
                                        addIcon(bitmap);
                                    else Toast.makeText(MainActivity.this, "Bitmap is null", Toast.LENGTH_LONG).show();
                                }
                            }).show();
                    break;
            }
        }
    };
    View.OnClickListener socialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The bitmap is saved before the switch, so a file is written even when the view id
            // matches no case; the selection is cleared first, so the red selection border of the
            // current icon is not drawn into the shared image.
            deselectCurrentView();
            String fileName = generateBitmap();
            switch (view.getId()) {
                case R.id.ibFacebook:
                    deselectCurrentView();
                    shareFile(MainActivity.this, Constants.PACKAGE_FACEBOOK, fileName);
                    break;
                case R.id.ibTwitter:
                    deselectCurrentView();
                    shareFile(MainActivity.this, Constants.PACKAGE_TWITTER, fileName);
                    break;
                case R.id.ibInstagram:
                    deselectCurrentView();
                    shareFile(MainActivity.this, Constants.PACKAGE_INSTAGRAM, fileName);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        final AdView adView = findViewById(R.id.adView);
        // The builder marks one device as a test device so that it is served test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("ECDFDBCFBAA8EC46748A938B7ABE76D5").build();
        adView.loadAd(adRequest);

        // The banner is made visible only after an ad has actually loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        String imagepath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        isLandscape = getIntent().getBooleanExtra(EXTRA_IMAGE_LANDSCAPE, false);
        // Only landscape is forced; without the extra the default orientation is kept.
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        llOptionsBar = findViewById(R.id.llOptionsBar);
        rlIconsContainer = findViewById(R.id.rlIconsContainer);
        // A touch on the empty container clears the selection; returning false lets the event
        // continue, and each icon's own listener reselects it on touch down.
        rlIconsContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                deselectCurrentView();
                return false;
            }
        });
        ivMainPic = findViewById(R.id.ivMainPic);
        Bitmap mainBitmap = BitmapFactory.decodeFile(imagepath);
        ivMainPic.setImageBitmap(mainBitmap);
        findViewById(R.id.ibFacebook).setOnClickListener(socialClickListener);
        findViewById(R.id.ibTwitter).setOnClickListener(socialClickListener);
        findViewById(R.id.ibInstagram).setOnClickListener(socialClickListener);
        ibIcons = findViewById(R.id.ibIcons);
        ibOptions = findViewById(R.id.ibOptions);
        ibDelete = findViewById(R.id.ibDelete);
        ibSave = findViewById(R.id.ibSave);
        ibIcons.setOnClickListener(bottomBarClickListener);
        ibOptions.setOnClickListener(bottomBarClickListener);
        ibDelete.setOnClickListener(bottomBarClickListener);
        ibSave.setOnClickListener(bottomBarClickListener);
        ibFlip = findViewById(R.id.ibFlip);
        ibText = findViewById(R.id.ibText);
        ibFront = findViewById(R.id.ibFront);
        ibFlip.setOnClickListener(optionsBarClickListener);
        ibText.setOnClickListener(optionsBarClickListener);
        ibFront.setOnClickListener(optionsBarClickListener);
        // Collapses the option buttons to zero scale so that the first showAnimation grows them
        // from nothing.
        initialScale();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void hideAnimation() {
        ibFront.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                ibFront.animate().scaleX(0f).scaleY(0f).setDuration(300).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        llOptionsBar.setVisibility(View.GONE);
                    }
                });
            }
        });
        ibText.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                ibText.animate().scaleX(0f).scaleY(0f).setDuration(300).start();
            }
        });
        ibFlip.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                ibFlip.animate().scaleX(0f).scaleY(0f).setDuration(300).start();
            }
        });
    }

    public void initialScale() {
        // No duration is set here, so the animator's default duration is used.
        ibFront.animate().scaleX(0f).scaleY(0f).start();
        ibText.animate().scaleX(0f).scaleY(0f).start();
        ibFlip.animate().scaleX(0f).scaleY(0f).start();

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showAnimation() {
        llOptionsBar.setVisibility(View.VISIBLE);
        ibFront.animate().scaleX(1f).scaleY(1f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                ibText.animate().scaleX(1f).scaleY(1f).setDuration(150).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        ibFlip.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
                    }
                });
            }
        });
    }

    /**
     * Method used to apply Scale Up Animation to particular view
     *
     * @param offset milisecond between the animation trigger and the beginning of animation
     */
    public ScaleAnimation scaleUpAnimation(int offset) {
        // The pivot is the view's centre (0.5 relative to itself), so the view grows outward from
        // the middle; fillAfter keeps it at full size after the 500 ms end. With offset 200 it
        // starts 200 ms after start() and finishes at 700 ms.
        ScaleAnimation scaleUpAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUpAnimation.setDuration(500);
        scaleUpAnimation.setFillAfter(true);
        scaleUpAnimation.setStartOffset(offset);
        return scaleUpAnimation;
    }

    /**
     * createBitmap sizes the result to the rotated bounds, so a 90 degree turn of a 400x300 source
     * gives 300x400; the filter flag smooths the resampling.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * With inJustDecodeBounds only the image header is read and no pixels are allocated. A
     * 4000x3000 file gives true, a square one gives false because the test is strict, and any
     * exception, such as a missing file, also gives false.
     */
    static boolean isLandscap(String imagePath) {
        File file = new File(imagePath);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(file);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            return options.outWidth > options.outHeight;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", requestCode + ":" + resultCode);
        // data is read only when the result is RESULT_OK; if no EXTRA_IMAGE_ID extra is given, the
        // default drawable is used.
        if (requestCode == REQUEST_ICON_ID && resultCode == Activity.RESULT_OK) {
            // Without an EXTRA_IMAGE_ID extra the default drawable is decoded and added.
            int resId = data.getIntExtra(IconActivity.EXTRA_IMAGE_ID, R.drawable.rage_1);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
            addIcon(bm);
        }
    }

    public void addIcon(Bitmap bitmap) {
        ImageView imageView = new ImageView(this);

        imageView.setImageBitmap(bitmap);
        // The tag keeps the original bitmap, which flip needs to restore the unflipped image,
        // along with the selection and flip flags every other method reads.
        imageView.setTag(new ViewState(bitmap, true, false));
        // Selecting before the view is added clears the previous icon's border, so only the new
        // icon shows as selected.
        selectView(imageView);
        imageView.setOnTouchListener(new MultiTouchListener().setSelectionListener(new SelectionListener() {
            @Override
            public void onDown(View view) {
                selectView(view);
            }
        }));

        selectedView = imageView;

        // Both values are converted from dp and truncated by the cast; at density 3.0 that gives 6
        // px padding and a 420 px square, placed in the centre of the container.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources()
                .getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setPadding(padding, padding, padding, padding);
        rlIconsContainer.addView(imageView, params);
    }

    /**
     * The tag cast needs every view passed here to carry a ViewState; the previous view is
     * deselected first so only one red border is ever visible.
     */
    private void selectView(View view) {
        deselectCurrentView();
        view.setBackgroundResource(R.drawable.bg_rec_red);
        ViewState viewState = (ViewState) view.getTag();
        viewState.selectionState = SELECTION;
        selectedView = view;

    }

    public void deselectCurrentView() {
        deselectView(selectedView);
    }

    /**
     * Null-safe because selectedView is null before any icon exists and after a delete.
     */
    public void deselectView(View view) {
        if (view != null) {
            view.setBackgroundResource(R.drawable.bg_rec_transparent);
            ViewState viewState = (ViewState) view.getTag();
            viewState.selectionState = UNSELECTION;
        }
    }

    public void deleteSelectedView() {
        if (isViewSelected()) {
            // The reference is cleared with the removal, so a later flip or front falls into the
            // no-selection message.
            rlIconsContainer.removeView(selectedView);
            selectedView = null;
        } else {
            ViewUtil.showSnackbar(this, "No view is selected!");
        }
    }

    public boolean isViewSelected() {
        // With no view at all the result is false; otherwise it is the tag's flag.
        if (selectedView != null) {
            ViewState viewState = (ViewState) selectedView.getTag();
            return viewState.selectionState;
        }
        return false;
    }

    public void bringToFront() {
        if (isViewSelected()) {
            // Moves the view to the end of its parent's child list, so it is drawn above the other
            // icons and the captured image keeps that order.
            selectedView.bringToFront();
        } else {
            ViewUtil.showSnackbar(this, "No view is selected!");
        }
    }

    /**
     * Each flip to the mirrored side starts from the stored original, never from the displayed
     * image, so repeated toggles do not pile up resampling; flipping back simply shows the
     * original again.
     */
    public void flip() {
        if (isViewSelected()) {
            ViewState viewState = (ViewState) selectedView.getTag();
            Bitmap bitmap = viewState.bitmap;
            if (!viewState.flipState) {
                Bitmap newBitmap = flipImage(bitmap, FLIP_HORIZONTAL);
                ((ImageView) selectedView).setImageBitmap(newBitmap);
                viewState.flipState = true;
            } else {
                ((ImageView) selectedView).setImageBitmap(bitmap);
                viewState.flipState = false;
            }
        } else ViewUtil.showSnackbar(this, "No view is selected!");
    }

    /**
     * A scale of -1 on one axis mirrors the image, and createBitmap shifts the result back into
     * positive coordinates, so the output keeps the source's width and height.
     */
    public Bitmap flipImage(Bitmap src, int type) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // if flip vertical
        if (type == FLIP_VERTICAL) {
            // y = y * -1
            matrix.preScale(1.0f, -1.0f);
        }
        // if flip horizontal
        else if (type == FLIP_HORIZONTAL) {
            // x = x * -1
            matrix.preScale(-1.0f, 1.0f);
            // unknown type
        } else {
            return null;
        }
        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    private String generateBitmap() {
        // Drawing the whole rl_content captures the photo and every icon in their current stacking
        // order.
        RelativeLayout rlContent = findViewById(R.id.rl_content);
        Bitmap bitmap;
        // ARGB_8888 uses 4 bytes per pixel and RGB_565 uses 2, so at 1080x1920 the fallback needs
        // about 4.1 MB instead of 8.3 MB, at the cost of transparency.
        try {
            bitmap = Bitmap.createBitmap(rlContent.getWidth(), rlContent.getHeight(),
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(rlContent.getWidth(), rlContent.getHeight(),
                    Bitmap.Config.RGB_565);
        }
        Canvas c = new Canvas(bitmap);
        rlContent.draw(c);
        // The returned path is what the social listener passes to shareFile.
        return FileUtils.saveBitmapToLocal(DirType.GALLERY, bitmap, this);
    }

    public void shareFile(Context context, String packageName, String imagePath) {
        File file = new File(imagePath);
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                final Uri uri = FileProvider.getUriForFile(
                        context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                Intent intent = ShareCompat.IntentBuilder.from((Activity) context).
                        setStream(uri).
                        getIntent();
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                // Restricting the intent to one package skips the chooser; when that app is
                // missing, startActivity throws and the catch below runs.
                intent.setPackage(packageName);
                context.startActivity(intent);
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                        "file://" + file.getAbsolutePath()
                ));
                shareIntent.setType("image/*");
                shareIntent.setPackage(packageName);
                context.startActivity(shareIntent);
            }
        } catch (Exception e) {
            // On any failure the image just saved is removed, and a message is shown only for the
            // three known packages.
            file.delete();
            if (packageName.equals(Constants.PACKAGE_FACEBOOK)) {
                ViewUtil.showSnackbar(this, "Could Not Find Facebook APP!");
            } else if (packageName.equals(Constants.PACKAGE_TWITTER)) {
                ViewUtil.showSnackbar(this, "Could Not Find Twitter APP!");
            } else if (packageName.equals(Constants.PACKAGE_INSTAGRAM)) {
                ViewUtil.showSnackbar(this, "Could Not Find Instagram APP!");
            }
        }
    }

    /**
     * Yes opens GalleryActivity and closes this screen; No goes through onBackPressed, so the
     * interstitial ad may appear before leaving.
     */
    public void saveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Image Saved Successfully!");
        builder.setMessage("Do You Want To See Your Creations?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                startActivity(new Intent(MainActivity.this, GalleryActivity.class));
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                onBackPressed();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // If an ad is shown, the real back action waits until it is closed; MainActivity.super is
        // needed because a plain super inside the listener would refer to AdListener.
        boolean adShown = showInterstitialAd(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                MainActivity.super.onBackPressed();
            }

        });
        // When no ad is shown, back proceeds at once.
        if (!adShown)
            super.onBackPressed();
    }
}
