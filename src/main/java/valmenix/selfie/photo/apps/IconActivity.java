/*
 * Shows a scrolling grid of 251 fixed drawable icons and returns the one the user taps to the
 * activity that started it. onCreate reads the orientation flag, sets up a full-screen layout with
 * a banner ad, then calls displayList, which builds the list from createIconList and binds it to
 * the RecyclerView through IconAdapter, with this activity as click listener. onClick puts the
 * tapped view's tag into the result Intent, then leaves either after an interstitial ad closes or
 * at once if none is ready. The landscap flag sets both the grid's column count and the adapter's
 * mode, so it must be read before displayList runs.
 */
package valmenix.selfie.photo.apps;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import valmenix.selfie.photo.apps.adapter.IconAdapter;
import valmenix.selfie.photo.apps.adapter.SpacesItemDecoration;
import valmenix.selfie.photo.apps.permissions.DangerousPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends InterstitialAdActivity so that the interstitial used in onClick has been created and has
 * started loading by the time super.onCreate returns.
 */
public class IconActivity extends InterstitialAdActivity implements View.OnClickListener {

    /**
     * Result extra key: onClick stores the tapped view's Integer tag under it, and the caller
     * reads it from the Intent passed back with RESULT_OK.
     */
    public static final String EXTRA_IMAGE_ID = "image_id";
    /**
     * Key of a boolean the starting Intent may carry: true selects the five-column landscape grid,
     * while an absent or false value gives three columns.
     */
    public static final String EXTRA_ORIENTATION = "orientation";
    /**
     * Holds the drawable ids currently shown; displayList replaces it with a fresh list on each
     * run rather than appending to it.
     */
    List<Integer> rowListItem = new ArrayList<>();
    IconAdapter rcAdapter;
    /**
     * Read once in onCreate from EXTRA_ORIENTATION and used by displayList for both the span count
     * and the adapter.
     */
    boolean landscap = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs the base onCreate first so the interstitial ad exists and starts loading before any
        // of this screen's setup.
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, which is why
        // this call comes before the layout call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Passing the same flag as both value and mask turns on full screen without changing any
        // other window flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        // Must be read before displayList, its only reader; when the extra is missing, the grid
        // defaults to portrait.
        landscap = intent.getBooleanExtra(EXTRA_ORIENTATION, false);
        setContentView(R.layout.activity_icon);
        getSupportActionBar().hide();
        final AdView adView = findViewById(R.id.adView);
        final RelativeLayout rlAddContainer = findViewById(R.id.rlAddContainer);
        // Builds a banner request marked with a test device and loads it into the adView from the
        // layout.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
        adView.loadAd(adRequest);
        // The banner is switched to VISIBLE only in onAdLoaded, so if loading fails it keeps
        // whatever visibility the layout gives it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        // Builds the grid right away; onRequestPermissionsResult can call it again when the
        // storage permission is granted.
        displayList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only CALLBACK_RW_PERMISSION is handled; any other code falls out of the switch and does
        // nothing.
        switch (requestCode) {
            case DangerousPermissions.CALLBACK_RW_PERMISSION:
                // An empty grantResults array counts as denied, so the toast shows and the grid is
                // not rebuilt.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    displayList();
                } else {
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    /**
     * Rebuilds the icon grid from scratch: a new list, a new GridLayoutManager, a spacing
     * decoration sized from the item_ofset_bg dimension, and a new adapter wired to this
     * activity's onClick.
     */
    public void displayList() {
        rowListItem = createIconList();
        // Span count is 5 in landscape and 3 otherwise. With 251 icons that gives 51 rows in
        // landscape (50 full rows plus one icon) and 84 rows in portrait (83 full rows plus two
        // icons).
        final GridLayoutManager lLayout = new GridLayoutManager(IconActivity.this, landscap ? 5 : 3, LinearLayoutManager.VERTICAL, false);
        final RecyclerView rv = findViewById(R.id.rvIconCollection);
        rv.setLayoutManager(lLayout);
        int spacing = getResources().getDimensionPixelSize(R.dimen.item_ofset_bg);
        rv.addItemDecoration(new SpacesItemDecoration(spacing));
        // setLandScape is chained onto the constructor, so the adapter gets the same orientation
        // flag as the layout manager.
        rcAdapter = new IconAdapter(IconActivity.this, rowListItem).setLandScape(landscap);
        // Passing this activity as the listener routes every icon tap to onClick below.
        rcAdapter.setOnClickListener(this);
        rv.setAdapter(rcAdapter);
    }

    /**
     * Returns the drawable ids rage_1 to rage_251 in numeric order, so list index 0 holds rage_1
     * and index 250 holds rage_251. A new icon is added by appending a line at the end.
     */
    private List<Integer> createIconList() {
        List<Integer> imageList = new ArrayList<>();
        imageList.add(R.drawable.rage_1);
        imageList.add(R.drawable.rage_2);
        imageList.add(R.drawable.rage_3);
        imageList.add(R.drawable.rage_4);
        imageList.add(R.drawable.rage_5);
        imageList.add(R.drawable.rage_6);
        imageList.add(R.drawable.rage_7);
        imageList.add(R.drawable.rage_8);
        imageList.add(R.drawable.rage_9);
        imageList.add(R.drawable.rage_10);
        imageList.add(R.drawable.rage_11);
        imageList.add(R.drawable.rage_12);
        imageList.add(R.drawable.rage_13);
        imageList.add(R.drawable.rage_14);
        imageList.add(R.drawable.rage_15);
        imageList.add(R.drawable.rage_16);
        imageList.add(R.drawable.rage_17);
        imageList.add(R.drawable.rage_18);
        imageList.add(R.drawable.rage_19);
        imageList.add(R.drawable.rage_20);
        imageList.add(R.drawable.rage_21);
        imageList.add(R.drawable.rage_22);
        imageList.add(R.drawable.rage_23);
        imageList.add(R.drawable.rage_24);
        imageList.add(R.drawable.rage_25);
        imageList.add(R.drawable.rage_26);
        imageList.add(R.drawable.rage_27);
        imageList.add(R.drawable.rage_28);
        imageList.add(R.drawable.rage_29);
        imageList.add(R.drawable.rage_30);
        imageList.add(R.drawable.rage_31);
        imageList.add(R.drawable.rage_32);
        imageList.add(R.drawable.rage_33);
        imageList.add(R.drawable.rage_34);
        imageList.add(R.drawable.rage_35);
        imageList.add(R.drawable.rage_36);
        imageList.add(R.drawable.rage_37);
        imageList.add(R.drawable.rage_38);
        imageList.add(R.drawable.rage_39);
        imageList.add(R.drawable.rage_40);
        imageList.add(R.drawable.rage_41);
        imageList.add(R.drawable.rage_42);
        imageList.add(R.drawable.rage_43);
        imageList.add(R.drawable.rage_44);
        imageList.add(R.drawable.rage_45);
        imageList.add(R.drawable.rage_46);
        imageList.add(R.drawable.rage_47);
        imageList.add(R.drawable.rage_48);
        imageList.add(R.drawable.rage_49);
        imageList.add(R.drawable.rage_50);
        imageList.add(R.drawable.rage_51);
        imageList.add(R.drawable.rage_52);
        imageList.add(R.drawable.rage_53);
        imageList.add(R.drawable.rage_54);
        imageList.add(R.drawable.rage_55);
        imageList.add(R.drawable.rage_56);
        imageList.add(R.drawable.rage_57);
        imageList.add(R.drawable.rage_58);
        imageList.add(R.drawable.rage_59);
        imageList.add(R.drawable.rage_60);
        imageList.add(R.drawable.rage_61);
        imageList.add(R.drawable.rage_62);
        imageList.add(R.drawable.rage_63);
        imageList.add(R.drawable.rage_64);
        imageList.add(R.drawable.rage_65);
        imageList.add(R.drawable.rage_66);
        imageList.add(R.drawable.rage_67);
        imageList.add(R.drawable.rage_68);
        imageList.add(R.drawable.rage_69);
        imageList.add(R.drawable.rage_70);
        imageList.add(R.drawable.rage_71);
        imageList.add(R.drawable.rage_72);
        imageList.add(R.drawable.rage_73);
        imageList.add(R.drawable.rage_74);
        imageList.add(R.drawable.rage_75);
        imageList.add(R.drawable.rage_76);
        imageList.add(R.drawable.rage_77);
        imageList.add(R.drawable.rage_78);
        imageList.add(R.drawable.rage_79);
        imageList.add(R.drawable.rage_80);
        imageList.add(R.drawable.rage_81);
        imageList.add(R.drawable.rage_82);
        imageList.add(R.drawable.rage_83);
        imageList.add(R.drawable.rage_84);
        imageList.add(R.drawable.rage_85);
        imageList.add(R.drawable.rage_86);
        imageList.add(R.drawable.rage_87);
        imageList.add(R.drawable.rage_88);
        imageList.add(R.drawable.rage_89);
        imageList.add(R.drawable.rage_90);
        imageList.add(R.drawable.rage_91);
        imageList.add(R.drawable.rage_92);
        imageList.add(R.drawable.rage_93);
        imageList.add(R.drawable.rage_94);
        imageList.add(R.drawable.rage_95);
        imageList.add(R.drawable.rage_96);
        imageList.add(R.drawable.rage_97);
        imageList.add(R.drawable.rage_98);
        imageList.add(R.drawable.rage_99);
        imageList.add(R.drawable.rage_100);
        imageList.add(R.drawable.rage_101);
        imageList.add(R.drawable.rage_102);
        imageList.add(R.drawable.rage_103);
        imageList.add(R.drawable.rage_104);
        imageList.add(R.drawable.rage_105);
        imageList.add(R.drawable.rage_106);
        imageList.add(R.drawable.rage_107);
        imageList.add(R.drawable.rage_108);
        imageList.add(R.drawable.rage_109);
        imageList.add(R.drawable.rage_110);
        imageList.add(R.drawable.rage_111);
        imageList.add(R.drawable.rage_112);
        imageList.add(R.drawable.rage_113);
        imageList.add(R.drawable.rage_114);
        imageList.add(R.drawable.rage_115);
        imageList.add(R.drawable.rage_116);
        imageList.add(R.drawable.rage_117);
        imageList.add(R.drawable.rage_118);
        imageList.add(R.drawable.rage_119);
        imageList.add(R.drawable.rage_120);
        imageList.add(R.drawable.rage_121);
        imageList.add(R.drawable.rage_122);
        imageList.add(R.drawable.rage_123);
        imageList.add(R.drawable.rage_124);
        imageList.add(R.drawable.rage_125);
        imageList.add(R.drawable.rage_126);
        imageList.add(R.drawable.rage_127);
        imageList.add(R.drawable.rage_128);
        imageList.add(R.drawable.rage_129);
        imageList.add(R.drawable.rage_130);
        imageList.add(R.drawable.rage_131);
        imageList.add(R.drawable.rage_132);
        imageList.add(R.drawable.rage_133);
        imageList.add(R.drawable.rage_134);
        imageList.add(R.drawable.rage_135);
        imageList.add(R.drawable.rage_136);
        imageList.add(R.drawable.rage_137);
        imageList.add(R.drawable.rage_138);
        imageList.add(R.drawable.rage_139);
        imageList.add(R.drawable.rage_140);
        imageList.add(R.drawable.rage_141);
        imageList.add(R.drawable.rage_142);
        imageList.add(R.drawable.rage_143);
        imageList.add(R.drawable.rage_144);
        imageList.add(R.drawable.rage_145);
        imageList.add(R.drawable.rage_146);
        imageList.add(R.drawable.rage_147);
        imageList.add(R.drawable.rage_148);
        imageList.add(R.drawable.rage_149);
        imageList.add(R.drawable.rage_150);
        imageList.add(R.drawable.rage_151);
        imageList.add(R.drawable.rage_152);
        imageList.add(R.drawable.rage_153);
        imageList.add(R.drawable.rage_154);
        imageList.add(R.drawable.rage_155);
        imageList.add(R.drawable.rage_156);
        imageList.add(R.drawable.rage_157);
        imageList.add(R.drawable.rage_158);
        imageList.add(R.drawable.rage_159);
        imageList.add(R.drawable.rage_160);
        imageList.add(R.drawable.rage_161);
        imageList.add(R.drawable.rage_162);
        imageList.add(R.drawable.rage_163);
        imageList.add(R.drawable.rage_164);
        imageList.add(R.drawable.rage_165);
        imageList.add(R.drawable.rage_166);
        imageList.add(R.drawable.rage_167);
        imageList.add(R.drawable.rage_168);
        imageList.add(R.drawable.rage_169);
        imageList.add(R.drawable.rage_170);
        imageList.add(R.drawable.rage_171);
        imageList.add(R.drawable.rage_172);
        imageList.add(R.drawable.rage_173);
        imageList.add(R.drawable.rage_174);
        imageList.add(R.drawable.rage_175);
        imageList.add(R.drawable.rage_176);
        imageList.add(R.drawable.rage_177);
        imageList.add(R.drawable.rage_178);
        imageList.add(R.drawable.rage_179);
        imageList.add(R.drawable.rage_180);
        imageList.add(R.drawable.rage_181);
        imageList.add(R.drawable.rage_182);
        imageList.add(R.drawable.rage_183);
        imageList.add(R.drawable.rage_184);
        imageList.add(R.drawable.rage_185);
        imageList.add(R.drawable.rage_186);
        imageList.add(R.drawable.rage_187);
        imageList.add(R.drawable.rage_188);
        imageList.add(R.drawable.rage_189);
        imageList.add(R.drawable.rage_190);
        imageList.add(R.drawable.rage_191);
        imageList.add(R.drawable.rage_192);
        imageList.add(R.drawable.rage_193);
        imageList.add(R.drawable.rage_194);
        imageList.add(R.drawable.rage_195);
        imageList.add(R.drawable.rage_196);
        imageList.add(R.drawable.rage_197);
        imageList.add(R.drawable.rage_198);
        imageList.add(R.drawable.rage_199);
        imageList.add(R.drawable.rage_200);
        imageList.add(R.drawable.rage_201);
        imageList.add(R.drawable.rage_202);
        imageList.add(R.drawable.rage_203);
        imageList.add(R.drawable.rage_204);
        imageList.add(R.drawable.rage_205);
        imageList.add(R.drawable.rage_206);
        imageList.add(R.drawable.rage_207);
        imageList.add(R.drawable.rage_208);
        imageList.add(R.drawable.rage_209);
        imageList.add(R.drawable.rage_210);
        imageList.add(R.drawable.rage_211);
        imageList.add(R.drawable.rage_212);
        imageList.add(R.drawable.rage_213);
        imageList.add(R.drawable.rage_214);
        imageList.add(R.drawable.rage_215);
        imageList.add(R.drawable.rage_216);
        imageList.add(R.drawable.rage_217);
        imageList.add(R.drawable.rage_218);
        imageList.add(R.drawable.rage_219);
        imageList.add(R.drawable.rage_220);
        imageList.add(R.drawable.rage_221);
        imageList.add(R.drawable.rage_222);
        imageList.add(R.drawable.rage_223);
        imageList.add(R.drawable.rage_224);
        imageList.add(R.drawable.rage_225);
        imageList.add(R.drawable.rage_226);
        imageList.add(R.drawable.rage_227);
        imageList.add(R.drawable.rage_228);
        imageList.add(R.drawable.rage_229);
        imageList.add(R.drawable.rage_230);
        imageList.add(R.drawable.rage_231);
        imageList.add(R.drawable.rage_232);
        imageList.add(R.drawable.rage_233);
        imageList.add(R.drawable.rage_234);
        imageList.add(R.drawable.rage_235);
        imageList.add(R.drawable.rage_236);
        imageList.add(R.drawable.rage_237);
        imageList.add(R.drawable.rage_238);
        imageList.add(R.drawable.rage_239);
        imageList.add(R.drawable.rage_240);
        imageList.add(R.drawable.rage_241);
        imageList.add(R.drawable.rage_242);
        imageList.add(R.drawable.rage_243);
        imageList.add(R.drawable.rage_244);
        imageList.add(R.drawable.rage_245);
        imageList.add(R.drawable.rage_246);
        imageList.add(R.drawable.rage_247);
        imageList.add(R.drawable.rage_248);
        imageList.add(R.drawable.rage_249);
        imageList.add(R.drawable.rage_250);
        imageList.add(R.drawable.rage_251);
        return imageList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button behaves like Back, yet the call still falls through to super, so the
        // returned value always comes from the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Reads the Integer tag on the tapped view; a view with no tag would fail when null is
        // unboxed.
        int iconId = (Integer) v.getTag();
        Intent data = new Intent();
        data.putExtra(EXTRA_IMAGE_ID, iconId);
        // The result is set before finish is reached on either path, so the caller receives
        // RESULT_OK with the tag whether or not an ad is shown.
        setResult(RESULT_OK, data);
        // showInterstitialAd returns true only when a loaded ad was shown. In that case finish
        // waits for onAdClosed; otherwise the activity finishes at once.
        if (!showInterstitialAd(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        }))
            finish();
    }
}
