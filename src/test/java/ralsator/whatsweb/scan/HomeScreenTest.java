/*
 * Robolectric tests of the home screen as the launcher opens it, and of the screens its buttons
 * and menu start. home() clears the queue of started activities after launch, so each later
 * nextStarted() call returns only what the click under test started, or null when it started
 * nothing. The WhatsApp Web test builds its screen directly instead of going through the home
 * screen.
 */
package ralsator.whatsweb.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import ralsator.whatsweb.scan.Activity.RALSATOR_Cleaner;
import ralsator.whatsweb.scan.Activity.RALSATOR_MainActivity;
import ralsator.whatsweb.scan.Activity.RALSATOR_Policy;
import ralsator.whatsweb.scan.Activity.RALSATOR_QRscan;
import ralsator.whatsweb.scan.Activity.RALSATOR_Status_Scanner;
import ralsator.whatsweb.scan.Activity.RALSATOR_Whatscan;
import ralsator.whatsweb.scan.Activity.RALSATOR_generateQR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTestSupport {

    /** The home screen, past its request for permissions. */
    private Activity home() throws Exception {
        Activity home = LaunchHomeScreen.launch();
        shadowOf(app).clearNextStartedActivities();
        return home;
    }

    private void click(Activity activity, int id) {
        // performClick returns true only when a click listener is set, so a button without a
        // handler fails here.
        assertTrue(activity.findViewById(id).performClick());
    }

    @Test
    public void launcherStartsHomeWithButtonsLaidOutFolderMadeAndPermissionsAsked() throws Exception {
        Activity home = LaunchHomeScreen.launch();

        assertTrue(home instanceof RALSATOR_MainActivity);
        for (int id : new int[]{R.id.whatscan, R.id.qrscan, R.id.generate, R.id.status_saver, R.id.Cleaner, R.id.more}) {
            View button = home.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            // A nonzero width and height shows the button was measured and laid out, not only
            // inflated.
            assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
        }
        // AppTestSupport pointed application_folder at this test's storage, so the launch must
        // have created the folder there.
        assertTrue(new File(RALSATOR_Strings.application_folder).isDirectory());
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        // Only the write and camera permissions must be in the request; extra ones are allowed.
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)));
    }

    @Test
    public void noPermissionIsAskedOnceAllAreGranted() throws Exception {
        // With every permission in RALSATOR_Helper's list granted, the home screen must not
        // request any.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        assertNull(shadowOf(home()).getLastRequestedPermission());
    }

    @Test
    public void menuStartsHiddenShowsOnMoreAndHidesOnCancelOrBackgroundTap() throws Exception {
        Activity home = home();
        View menu = home.findViewById(R.id.linear);
        assertEquals(View.GONE, menu.getVisibility());

        click(home, R.id.more);
        assertEquals(View.VISIBLE, menu.getVisibility());
        click(home, R.id.cancel);
        assertEquals(View.GONE, menu.getVisibility());

        click(home, R.id.more);
        click(home, R.id.layout);
        // A tap on the background leaves the menu INVISIBLE, whereas cancel makes it GONE, and the
        // test holds both values.
        assertEquals(View.INVISIBLE, menu.getVisibility());
    }

    @Test
    public void featureButtonsOpenTheirScreens() throws Exception {
        Activity home = home();

        click(home, R.id.whatscan);
        assertEquals(RALSATOR_Whatscan.class.getName(), nextStarted().getComponent().getClassName());
        click(home, R.id.qrscan);
        assertEquals(RALSATOR_QRscan.class.getName(), nextStarted().getComponent().getClassName());
        click(home, R.id.generate);
        assertEquals(RALSATOR_generateQR.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void statusSaverAndCleanerOpenOnlyWhenWhatsAppFolderExists() throws Exception {
        Activity home = home();

        click(home, R.id.status_saver);
        // Without a WhatsApp folder under storage neither screen starts, and the status saver also
        // shows a toast.
        assertNull(nextStarted());
        assertEquals("Install Whatsapp First", lastToast());
        click(home, R.id.Cleaner);
        assertNull(nextStarted());

        // An empty folder is enough to enable both buttons.
        new File(storage, "WhatsApp").mkdirs();
        click(home, R.id.status_saver);
        assertEquals(RALSATOR_Status_Scanner.class.getName(), nextStarted().getComponent().getClassName());
        click(home, R.id.Cleaner);
        assertEquals(RALSATOR_Cleaner.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void menuSharesTheAppRatesItAndOpensThePolicyPage() throws Exception {
        Activity home = home();

        click(home, R.id.share);
        // Sharing goes through a chooser whose EXTRA_INTENT holds the actual text share.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=ralsator.whatsweb.scan"));

        click(home, R.id.rate);
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=ralsator.whatsweb.scan", rate.getDataString());

        click(home, R.id.policy);
        Intent policy = nextStarted();
        assertEquals(RALSATOR_Policy.class.getName(), policy.getComponent().getClassName());
        // The activity is built from the started intent, so the policy screen sees exactly what
        // the menu sent.
        Activity page = Robolectric.buildActivity(RALSATOR_Policy.class, policy).setup().get();
        WebView web = page.findViewById(R.id.web);
        assertEquals("file:///android_asset/BaxleyPolicy.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream asset = page.getAssets().open("BaxleyPolicy.html")) {
            // read() returns -1 only at the end of the stream, so this proves the asset exists and
            // is not empty.
            assertTrue(asset.read() >= 0);
        }
    }

    @Test
    public void whatsAppWebLoadsAsDesktopBrowserAndBackLeaves() {
        ActivityController<RALSATOR_Whatscan> controller = Robolectric.buildActivity(RALSATOR_Whatscan.class).setup();
        RALSATOR_Whatscan screen = controller.get();
        WebView web = screen.findViewById(R.id.web);

        assertEquals("https://web.whatsapp.com/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        String agent = web.getSettings().getUserAgentString();
        // The test checks for the absence of the mobile tokens rather than an exact string, so the
        // desktop agent text can change without breaking it.
        assertFalse(agent.contains("Android") || agent.contains("Mobile"));
        assertEquals(View.GONE, screen.findViewById(R.id.screenshot).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.refresh).getVisibility());

        screen.findViewById(R.id.backbutton).performClick();
        // The back button calls onBackPressed, which finishes the activity.
        assertTrue(screen.isFinishing());
    }
}
