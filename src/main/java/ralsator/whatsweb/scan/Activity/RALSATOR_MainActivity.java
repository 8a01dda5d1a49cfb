/*
 * Runs the home screen. It wraps the context for Calligraphy fonts and decides whether to show the
 * consent dialog, then loads the interstitial and banner ads, calls the RALSATOR_Helper permission
 * check, resizes the views against the screen and creates the app folder. Every feature button
 * works the same way: if the shared interstitialAd is loaded, it shows the ad and opens the target
 * activity only when the ad closes, then builds a fresh ad. Otherwise it opens the target at once.
 * The linearLayout popup is opened by more and hidden by cancel, by a tap on the root layout and
 * by every navigation, while isfromplay gates each ad request.
 */
package ralsator.whatsweb.scan.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralsator.whatsweb.scan.RALSATOR_Strings;
import ralsator.whatsweb.scan.R;
import ralsator.whatsweb.scan.Utils.RALSATOR_Helper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RALSATOR_MainActivity extends AppCompatActivity {
    /**
     * Views looked up in onCreate; setSize dereferences every one of them, so each id must exist
     * in ralsator_activity_main.
     */
    ImageView icon,
            title,
            whatscan,
            qrscan,
            status_saver,
            Cleaner,
            more,
            share,
            rate,
            policy,
            cancel,
            generate;
    Context context;
    /**
     * Screen dimensions from RALSATOR_Helper, read once in onCreate; every size and margin in
     * setSize is derived from them.
     */
    int width, height;
    AdView adView;
    /**
     * Static, so one value is shared by all instances and other classes; it is reset on each
     * onCreate from isStoreVersion and read before any ad request.
     */
    public static boolean isfromplay;
    /**
     * Built in initConsentSDK before anything else uses it; it is used for the EEA check and
     * supplies the AdRequest for both the banner and the interstitial.
     */
    private ConsentSDK consentSDK;
    /**
     * Popup menu panel, moved between VISIBLE, INVISIBLE and GONE by the click handlers below.
     */
    LinearLayout linearLayout;
    /**
     * Replaced by a new instance on every loadInterstitial, so a listener set on an old instance
     * does not carry over to the new one.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ralsator_activity_main);
        // Has to run before any goToMain call, since loadInterstitial and loadBanner read it to
        // decide whether to request ads.
        isfromplay = RALSATOR_MainActivity.isStoreVersion(this);
        // Stays unloaded until goToMain replaces it, so the buttons work before the consent dialog
        // answers.
        interstitialAd = new InterstitialAd(this);

        // The consent SDK must exist before the branch below, which uses it for the EEA check and,
        // through goToMain, for the ad requests.
        initConsentSDK(this);
        // The dialog is asked for only while no consent is recorded. When there is no network or
        // the user is outside the EEA, ads load right away without recording anything, so this
        // check repeats on the next launch.
        if (!isConsentDone()) {
            if (isNetworkAvailable() && consentSDK.isUserLocationWithinEea(this)) {
                consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                    @Override
                    public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                        // The flag is saved whatever the answer, so later launches skip the
                        // dialog; the dialog is then closed through the Builder's static reference
                        // before the ads load.
                        setPref();
                        ConsentSDK.Builder.dialog.dismiss();
                        goToMain();
                    }
                });

            } else {
                goToMain();

            }

        } else {
            goToMain();


        }

        // Assigned only here; share, rate and both toasts read it, so it has to be set before any
        // click handler can run.
        context = RALSATOR_MainActivity.this;

        if (RALSATOR_Helper.check_permission(context))

        {

            RALSATOR_Helper.request_permission(context);

        }

        height = RALSATOR_Helper.getHeight(this);
        width = RALSATOR_Helper.getwidth(this);


        whatscan = findViewById(R.id.whatscan);
        Cleaner = findViewById(R.id.Cleaner);
        status_saver = findViewById(R.id.status_saver);
        qrscan = findViewById(R.id.qrscan);
        icon = findViewById(R.id.qrscanlogo);
        title = findViewById(R.id.title_image);
        linearLayout = findViewById(R.id.linear);
        more = findViewById(R.id.more);
        share = findViewById(R.id.share);
        rate = findViewById(R.id.rate);
        policy = findViewById(R.id.policy);
        cancel = findViewById(R.id.cancel);
        generate = findViewById(R.id.generate);

        // A tap that reaches the root layout hides the popup, so tapping outside the menu closes
        // it.
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearLayout.setVisibility(View.INVISIBLE);
            }
        });
        // GONE at start, so the menu takes no space until more is tapped; later hides use
        // INVISIBLE, except in cancel.
        linearLayout.setVisibility(View.GONE);
        makedirectory();


        // Needs the height, width and every view found above, because all sizes are computed from
        // them.
        setSize();


    }

    /**
     * Overwrites the layout's sizes with values from RALSATOR_Helper.setHeight/setWidth, each call
     * pairing the screen height or width with a fixed number for that view. The five feature
     * buttons all get 415 by 267 and the five small buttons 70 by 70.
     */
    private void setSize() {
        title.getLayoutParams().height = RALSATOR_Helper.setHeight(height, 50);
        title.getLayoutParams().width = RALSATOR_Helper.setWidth(width, 473);

        whatscan.getLayoutParams().height = RALSATOR_Helper.setHeight(height, 267);
        whatscan.getLayoutParams().width = RALSATOR_Helper.setWidth(width, 415);

        qrscan.getLayoutParams().height = RALSATOR_Helper.setHeight(height, 267);
        qrscan.getLayoutParams().width = RALSATOR_Helper.setWidth(width, 415);
        generate.getLayoutParams().height = RALSATOR_Helper.setHeight(height, 267);
        generate.getLayoutParams().width = RALSATOR_Helper.setWidth(width, 415);

        Cleaner.getLayoutParams().height = RALSATOR_Helper.setHeight(height, 267);
        Cleaner.getLayoutParams().width = RALSATOR_Helper.setWidth(width, 415);

        status_saver.getLayoutParams().height = RALSATOR_Helper.setHeight(height, 267);
        status_saver.getLayoutParams().width = RALSATOR_Helper.setWidth(width, 415);

        icon.getLayoutParams().height = RALSATOR_Helper.setHeight(height, 444);
        icon.getLayoutParams().width = RALSATOR_Helper.setWidth(width, 544);


        more.getLayoutParams().height = RALSATOR_Helper.setHeight(height, 70);
        more.getLayoutParams().width = RALSATOR_Helper.setWidth(width, 70);

        share.getLayoutParams().height = RALSATOR_Helper.setHeight(height, 70);
        share.getLayoutParams().width = RALSATOR_Helper.setWidth(width, 70);

        rate.getLayoutParams().height = RALSATOR_Helper.setHeight(height, 70);
        rate.getLayoutParams().width = RALSATOR_Helper.setWidth(width, 70);

        policy.getLayoutParams().height = RALSATOR_Helper.setHeight(height, 70);
        policy.getLayoutParams().width = RALSATOR_Helper.setWidth(width, 70);

        cancel.getLayoutParams().height = RALSATOR_Helper.setHeight(height, 70);
        cancel.getLayoutParams().width = RALSATOR_Helper.setWidth(width, 70);

        linearLayout.getLayoutParams().height = RALSATOR_Helper.setHeight(height, 104);
        linearLayout.getLayoutParams().width = RALSATOR_Helper.setWidth(width, 421);


        // The icon and title receive only a top margin; their left, right and bottom margins are
        // reset to 0.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        margin.setMargins(0, RALSATOR_Helper.setHeight(height, 230), 0, 0);

        ViewGroup.MarginLayoutParams margin1 = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
        margin1.setMargins(0, RALSATOR_Helper.setHeight(height, 220), 0, 0);

        // The cast assumes the menu's parent in the layout is a ConstraintLayout; any other parent
        // type would throw ClassCastException here.
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams)linearLayout.getLayoutParams();
        param.setMargins(RALSATOR_Helper.setWidth(width,60), RALSATOR_Helper.setHeight(height,50), 0, 0);
        linearLayout.setLayoutParams(param);


        ViewGroup.MarginLayoutParams margin3 = (ViewGroup.MarginLayoutParams) more.getLayoutParams();
        margin3.setMargins(RALSATOR_Helper.setWidth(width,80), RALSATOR_Helper.setHeight(height,70), 0, 0);
        more.setLayoutParams(margin3);

        ViewGroup.MarginLayoutParams margin4 = (ViewGroup.MarginLayoutParams) share.getLayoutParams();
        // share's params object is also set on cancel, rate and policy, so those three take
        // share's 70 by 70 size and these top and bottom margins, and a later change to one object
        // affects all four.
        margin4.setMargins(0, RALSATOR_Helper.setHeight(height,20), 0, RALSATOR_Helper.setHeight(height,20));
        cancel.setLayoutParams(margin4);
        rate.setLayoutParams(margin4);
        policy.setLayoutParams(margin4);

    }

    /**
     * When an ad is loaded, navigation waits for onAdClosed and a new ad is loaded afterwards;
     * when none is loaded, it navigates at once and no new ad is requested.
     */
    public void whatscan(View view) {

        if (interstitialAd.isLoaded()) {
            // The listener is set just before showing, so the close callback opens this button's
            // target rather than that of an earlier click.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    linearLayout.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(RALSATOR_MainActivity.this, RALSATOR_Whatscan.class);
                    startActivity(intent);
                    // A fresh, unloaded instance replaces the shown one, so isLoaded is false
                    // until the new request completes and clicks meanwhile navigate directly.
                    loadInterstitial();
                }
            });
            interstitialAd.show();
        }
        else{
            linearLayout.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(RALSATOR_MainActivity.this, RALSATOR_Whatscan.class);
            startActivity(intent);

        }

    }

    public void qrscan(View view) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    linearLayout.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(RALSATOR_MainActivity.this, RALSATOR_QRscan.class);
                    startActivity(intent);
                    loadInterstitial();
                }
            });
            interstitialAd.show();
        }
        else {
            linearLayout.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(RALSATOR_MainActivity.this, RALSATOR_QRscan.class);
            startActivity(intent);
        }

    }

    public void Status_Saver(View view) {
        // The feature is offered only when a WhatsApp folder exists at the root of external
        // storage; if it is absent, a toast asks the user to install WhatsApp.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "WhatsApp";

        File file = new File(path);
        if (file.exists()) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        linearLayout.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(RALSATOR_MainActivity.this, RALSATOR_Status_Scanner.class);
                        startActivity(intent);
                        loadInterstitial();
                    }
                });
                interstitialAd.show();
            }
            else{
                linearLayout.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(RALSATOR_MainActivity.this, RALSATOR_Status_Scanner.class);
                startActivity(intent);
            }

        } else {
            Toast.makeText(context, "Install Whatsapp First",

                    Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Same folder check and ad flow as Status_Saver, but opens RALSATOR_Cleaner.
     */
    public void WhatsCleaner(View view) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "WhatsApp";

        File file = new File(path);
        if (file.exists()) {


            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        linearLayout.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(RALSATOR_MainActivity.this, RALSATOR_Cleaner.class);
                        startActivity(intent);
                        loadInterstitial();
                    }
                });
                interstitialAd.show();
            }
            else {
                linearLayout.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(RALSATOR_MainActivity.this, RALSATOR_Cleaner.class);
                startActivity(intent);
            }


        } else {
            Toast.makeText(context, "Install Whatsapp First",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void generate(View view) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    linearLayout.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(RALSATOR_MainActivity.this, RALSATOR_generateQR.class);
                    startActivity(intent);
                    loadInterstitial();
                }
            });
            interstitialAd.show();
        }
        else {
            linearLayout.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(RALSATOR_MainActivity.this, RALSATOR_generateQR.class);
            startActivity(intent);

        }


    }

    public void more(View view) {
        // Only this handler shows the menu; share, rate and policy set it to INVISIBLE before
        // acting, and cancel sets it to GONE.
        linearLayout.setVisibility(View.VISIBLE);

    }


    public void share(View view) {
        linearLayout.setVisibility(View.INVISIBLE);
        // Any exception while building or launching the chooser is caught and dropped, so the tap
        // then has no visible effect.
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = context.getString(R.string.app_name);
            sharingIntent.putExtra(
                    Intent.EXTRA_SUBJECT, shareBody);

            // The store link uses the package id as a fixed string, whereas rate reads
            // getPackageName.
            sharingIntent
                    .putExtra(
                            Intent.EXTRA_TEXT,
                            "\nLet me recommend you this application\n\n"
                                    + ""
                                    + "https://play.google.com/store/apps/details?id="

                                    + "ralsator.whatsweb.scan" + "\n\n");
            startActivity(Intent.createChooser(sharingIntent,
                    "choose one"));
        } catch (Exception e) {
        }
    }

    public void rate(View view) {
        linearLayout.setVisibility(View.INVISIBLE);

        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());

        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NO_HISTORY keeps the store screen out of the history stack once the user leaves it.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(myAppLinkToMarket);
        }
        catch (ActivityNotFoundException e) {

            startActivity(new Intent(Intent.ACTION_VIEW,

                    Uri.parse("http://play.google.com/store/apps/details?id="

                            + context.getPackageName())));
        }
    }

    public void policy(View view) {
        linearLayout.setVisibility(View.INVISIBLE);

        startActivity(new Intent(getApplicationContext(), RALSATOR_Policy.class));
    }

    public void cancel(View view) {
        // GONE rather than INVISIBLE puts the menu back in its starting state.
        linearLayout.setVisibility(View.GONE);
    }


    /**
     * File.mkdir creates only the last path element and returns false when the folder already
     * exists or its parent is missing, so on later launches the existing folder is logged as not
     * created.
     */
    void makedirectory() {

        File dest = new File(RALSATOR_Strings.application_folder);
        try {
            boolean b = dest.mkdir();
            if (b) {
                Log.e("STAUTS", "Directory created" + dest.getAbsolutePath());
            } else {
                Log.e("STAUTS", "Directory is not created");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Always swaps in a new, unloaded ad, but only store installs request one; elsewhere isLoaded
     * stays false and every button navigates directly.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (isfromplay) {
            interstitialAd.loadAd(consentSDK.getAdRequest(RALSATOR_MainActivity.this));
        }
    }


    /**
     * Configures the consent SDK with the privacy link and publisher id from string resources; the
     * result is kept in consentSDK for the EEA check, the dialog and every AdRequest.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.admob_publisher_id))
                .build();

    }

    /**
     * Called once consent is settled, either from the consent callback or directly from onCreate.
     */
    private void goToMain() {
        loadInterstitial();
        loadBanner();
    }

    /**
     * Writes the flag isConsentDone reads; apply updates the in-memory value at once and writes to
     * disk in the background.
     */
    void setPref() {
        SharedPreferences prefs = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("isDone", true);
        edit.apply();
    }

    /**
     * Returns false until setPref has run at least once, since false is the default.
     */
    boolean isConsentDone() {
        return getSharedPreferences("consentpreff", MODE_PRIVATE).getBoolean("isDone", false);
    }

    /**
     * No active network gives null and counts as offline, and a network that exists but is not
     * connected also gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * goToMain can run before onCreate's view lookups, so the banner is found here; setContentView
     * has already run, so the lookup succeeds.
     */
    private void loadBanner() {

        adView = findViewById(R.id.adView);

        if (isfromplay) {
            adView.loadAd(consentSDK.getAdRequest(RALSATOR_MainActivity.this));
        }
    }

    /**
     * True only when the package manager reports one of the two listed installer package names; a
     * null or empty installer, or any exception, gives false.
     */
    public static boolean isStoreVersion(Context context) {
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        try {
            final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return !TextUtils.isEmpty(installer) && validInstallers.contains(installer);

        } catch (Exception ex) {
            return false;
        }
    }

}
