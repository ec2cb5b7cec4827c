/*
 * Drives the Website765068 activity through the launcher intent that the manifest gives it. The
 * tests check the activity's WebView through its Robolectric shadow: the loaded URLs, the history,
 * and the clients it installed. launch rebuilds the activity and re-reads the view and client, so
 * a test can relaunch with a new intent or saved state. Most tests call the WebViewClient
 * callbacks directly, as WebView would, and read the started intent, the latest toast or the
 * latest dialog.
 */
package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {

    private static final String START_PAGE = "file:///android_asset/Website765068/index.html";

    /**
     * These fields are replaced on each launch, so after a relaunch the helpers act on the new
     * activity, not the old one.
     */
    private Application application;
    private ActivityController<Website765068> controller;
    private Website765068 activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void launch() {
        application = RuntimeEnvironment.getApplication();
        launch(TestSupport.launcherIntent(Website765068.class), null);
    }

    private void launch(Intent intent, Bundle savedState) {
        controller = Robolectric.buildActivity(Website765068.class, intent);
        // A null state gives a fresh start; a Bundle is passed to setup so the activity goes
        // through a restore.
        controller = savedState == null ? controller.setup() : controller.setup(savedState);
        activity = controller.get();
        webView = activity.findViewById(R.id.webView1);
        // The client is read from the shadow so tests can invoke its callbacks without a real page
        // load.
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * Asserts that the app handles the URL itself instead of letting the WebView load it. Returns
     * the activity intent that handling started, or null if none was started.
     */
    private Intent follow(String url) {
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadsTheStartPageTheNamedPageOrTheSavedState() throws Exception {
        assertEquals(START_PAGE, shadowOf(webView).getLastLoadedUrl());
        // The start page must exist among the app's assets and not be empty.
        assertTrue(TestSupport.read(application.getAssets().open("Website765068/index.html")).length > 0);

        Intent page = TestSupport.launcherIntent(Website765068.class);
        // The extra's path is resolved under the Website765068 asset folder: "/x.html" loads
        // x.html there.
        page.putExtra("com.minevan.bubbles.wizard.art.graphics.wallpapers.NAVIGATION_PAGE", "/x.html");
        launch(page, null);
        assertEquals("file:///android_asset/Website765068/x.html", shadowOf(webView).getLastLoadedUrl());
        // A path containing ".." falls back to the start page instead of loading a file outside
        // the asset folder.
        page.putExtra("com.minevan.bubbles.wizard.art.graphics.wallpapers.NAVIGATION_PAGE", "/../x.html");
        launch(page, null);
        assertEquals(START_PAGE, shadowOf(webView).getLastLoadedUrl());

        // The pushed history entry is written into the saved state. The relaunch then loads that
        // URL rather than the start page or the intent's page.
        shadowOf(webView).pushEntryToHistory("https://example.com/");
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        launch(TestSupport.launcherIntent(Website765068.class), saved);
        assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linksOfOtherAppsGoToThoseApps() {
        Intent dial = follow("tel:555-0100");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0100", dial.getData().toString());
        // The body parameter is moved into the sms_body extra and stripped from the data URI.
        Intent message = follow("sms:555-0100?body=Hello");
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("sms:555-0100", message.getData().toString());
        assertEquals("Hello", message.getStringExtra("sms_body"));
        // Each remaining scheme is passed on unchanged as ACTION_VIEW.
        for (String url : Arrays.asList("mailto:a@example.com", "geo:0,0?q=Paris", "market://details?id=x", "vnd.youtube:abc")) {
            Intent view = follow(url);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getData().toString());
        }
    }

    @Test
    public void appLinksOpenTheirScreenOrSayTheyCannot() {
        // An andromo link's host names a screen of the app; a host with no matching screen starts
        // nothing and shows a toast instead.
        assertEquals(Gallery210974.class.getName(), follow("andromo://Gallery210974").getComponent().getClassName());
        assertNull(follow("andromo://Nowhere"));
        assertEquals("Unable to open Nowhere", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webLinksLoadHereAndABlankPageReplaysTheLastLink() {
        // An https link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/"));
        assertEquals(Intent.ACTION_DIAL, follow("tel:555").getAction());
        // about:blank replays the last link seen, which here is the tel link, so DIAL is started
        // again.
        assertEquals(Intent.ACTION_DIAL, follow("about:blank").getAction());

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/a"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
        assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aLinkNoAppTakesShowsItsMessage() {
        // With activity checking on, starting an intent that no app resolves fails, so the
        // activity's fallback message is what the test sees.
        shadowOf(application).checkActivities(true);
        assertNull(follow("mailto:a@example.com"));
        assertEquals("No email clients are configured", ShadowToast.getTextOfLatestToast());
        assertNull(follow("sms:555"));
        // Email links have their own message; any other link gets the general one.
        assertEquals("No app found to open the link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPageOffersRetryAndTheRefreshItemReloadsIt() {
        String page = "https://example.com/page";
        // Starting a page expands the refresh item's action view; finishing it collapses the view
        // again.
        client.onPageStarted(webView, page, null);
        assertTrue(activity.refreshItem.isActionViewExpanded());

        // A failed part of the page leaves it shown.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/style.css");
        // The last loaded URL is still the start page: the failed stylesheet did not navigate
        // away.
        assertEquals(START_PAGE, shadowOf(webView).getLastLoadedUrl());

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
        // A failure of the page itself swaps in about:blank and opens the "No Internet connection"
        // dialog.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet connection", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The retry runs as posted work, so the looper must be idled before the reload shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        client.onPageFinished(webView, page);
        assertFalse(activity.refreshItem.isActionViewExpanded());
        webView.loadUrl("about:blank");
        // Refresh reloads the last real page, not the about:blank that is currently shown.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void locationPromptsAreDenied() {
        List<Object> answer = new ArrayList<>();
        // The callback records its arguments. The expected list shows the origin denied, with
        // allow and retain both false, and no runtime permission is asked for.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                (origin, allow, retain) -> answer.addAll(Arrays.asList(origin, allow, retain)));
        assertEquals(Arrays.asList("https://example.com", false, false), answer);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aDownloadOpensAViewerForItsTypeOrElseTheLink() {
        String url = "https://example.com/file.pdf";
        // A download whose MIME type has a viewer opens ACTION_VIEW with that type.
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 10);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());

        // Only the browser below resolves now. The fallback intent carries the download URL as its
        // data and no type, so a link viewer can take it.
        shadowOf(application).checkActivities(true);
        // A browser that views links but no PDF.
        ComponentName browser = new ComponentName("browser", "browser.Main");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(browser, links);
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 10);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(url, link.getData().toString());
        assertNull(link.getType());
    }

    @Test
    public void backGoesBackInThePagesBeforeLeaving() {
        // With two history entries, the first Back goes back one page instead of leaving.
        shadowOf(webView).pushEntryToHistory(START_PAGE);
        shadowOf(webView).pushEntryToHistory("https://example.com/");
        pressBack();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // History is down to one entry, so this Back finishes the activity.
        pressBack();
        assertTrue(activity.isFinishing());

        // Once the page's render process is gone, Back leaves at once.
        launch(TestSupport.launcherIntent(Website765068.class), null);
        shadowOf(webView).pushEntryToHistory("https://example.com/");
        // Returning true marks the crash as handled; after it, Back finishes at once even though
        // history could go back.
        assertTrue(client.onRenderProcessGone(webView, null));
        pressBack();
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends both the down and the up half of a Back press, as a device does, then runs any posted
     * work before the test checks.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
