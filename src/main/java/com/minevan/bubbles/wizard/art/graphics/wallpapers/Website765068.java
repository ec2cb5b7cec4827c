/*
 * Shows one configured web page in this activity's WebView and routes the links it follows.
 * onCreate configures the WebView and attaches a ChromeClient, for storage quota and location
 * prompts, and a PageViewClient for navigation. It then loads an asset page named in the intent,
 * restored state or the default URL string. PageViewClient keeps lastLoadedUrl and the activity's
 * currentUrl, loading and refreshItem in step. A page start sets loading and expands the refresh
 * item, a finish collapses it, and main-page errors swap in about:blank and offer a retry.
 * Location prompts pass through stored callback and origin fields to onRequestPermissionsResult,
 * which answers the page.
 */
package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Website765068 extends AndromoActivity {

    /**
     * Page-facing browser hooks; the private constructor leaves creation to the enclosing
     * activity.
     */
    final class ChromeClient extends WebChromeClient {

        private ChromeClient() {
        }

        /**
         * The quota becomes twice the estimated database size; a 5 MB estimate gets 10 MB.
         */
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, android.webkit.WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2L);
        }

        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // With geolocation off the page is refused at once, and the last argument false means
            // the answer is not retained.
            if (!geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }
            // Both fine and coarse must already be granted.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(Website765068.this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(Website765068.this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                callback.invoke(origin, true, false);
                return;
            }
            // The pending prompt is kept in activity fields so the dialog listeners and
            // onRequestPermissionsResult can answer it later; a newer prompt overwrites one still
            // unanswered.
            geolocationCallback = callback;
            geolocationOrigin = origin;

            // When the system says a rationale should be shown, a dialog explains the request
            // first; otherwise both permissions are requested straight away.
            if (ActivityCompat.shouldShowRequestPermissionRationale(Website765068.this, "android.permission.ACCESS_FINE_LOCATION")
                    || ActivityCompat.shouldShowRequestPermissionRationale(Website765068.this, "android.permission.ACCESS_COARSE_LOCATION")) {
                String message = getString(R.string.location_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    public final void onClick(DialogInterface dialog, int which) {
                        // Request code 1 is the one onRequestPermissionsResult answers.
                        switch (which) {
                            default:
                                return;

                            case DialogInterface.BUTTON_NEGATIVE:
                                geolocationCallback.invoke(geolocationOrigin, false, false);
                                return;

                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Website765068.this, locationPermissions, 1);
                                break;
                        }
                    }

                };
                // Dismissing the dialog without a button still answers the stored callback with a
                // refusal.
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

                    public final void onCancel(DialogInterface dialog) {
                        geolocationCallback.invoke(geolocationOrigin, false, false);
                    }

                };
                android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(Website765068.this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
                dialogBuilder.setOnCancelListener(cancelListener);
                dialogBuilder.create().show();
            } else {
                ActivityCompat.requestPermissions(Website765068.this, locationPermissions, 1);
                return;
            }
        }
    }

    final class PageViewClient extends WebViewClient {

        /**
         * Last URL this client routed or launched, starting empty; the about:blank branch of
         * handleUrlOverride replays it.
         */
        String lastLoadedUrl;

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Clears the flag that onCreateOptionsMenu checks and collapses the refresh item that
            // onPageStarted expanded.
            loading = false;
            if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }
            CookieSyncManager.getInstance().sync();
            // about:blank is the placeholder loaded after a connection error; clearing history
            // there leaves canGoBack false, so Back in onKeyDown leaves the activity.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // currentUrl skips the placeholder, so refresh and the retry dialog reload the real
            // page.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            loading = true;
            startRefreshAnimation();
        }

        /**
         * Starts an activity for the URI and returns whether it started. On any failure it shows
         * string resource errorResId, unless it is 0.
         */
        private boolean launchActivityForUri(String action, Uri uri, int errorResId) {
            // Recorded before the launch, so even a failed launch is what a later about:blank
            // request sends again.
            lastLoadedUrl = uri.toString();
            try {
                startActivity(new Intent(action, uri));
                return true;
            } catch (Exception exception) {
                if (errorResId != 0) {
                    Toast.makeText(getApplicationContext(), errorResId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Opens an sms or smsto URI through DeviceCapabilities.createMessageIntent; any failure
         * shows the no-app message and returns false.
         */
        private boolean launchExternalUri(Uri uri, String scheme) {
            lastLoadedUrl = uri.toString();
            try {
                Intent intent = DeviceCapabilities.createMessageIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception exception) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Decides WebView navigation: true means the WebView must not load the URI because it was
         * handled or refused here, false lets the WebView load it. Each special-scheme branch
         * returns true whether or not its launch succeeded.
         */
        private boolean handleUrlOverride(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();
            boolean specialScheme = false;
            if (UriUtils.isAndromoUri(uri)) {
                Uri internal_uri = uri;

                // When DeviceCapabilities cannot open the URI, a toast names its display text;
                // either way the WebView does not load it.
                if (!DeviceCapabilities.openAndromoUri(Website765068.this, internal_uri)) {
                    String host_part = UriUtils.getDisplayText(internal_uri);

                    Context context = getApplicationContext();
                    int string_id = R.string.failed_to_open_url;

                    Website765068 activity = Website765068.this;
                    Object args[] = new Object[1];
                    args[0] = host_part;

                    String error_string = activity.getString(string_id, args);

                    Toast message = Toast.makeText(context, error_string, Toast.LENGTH_SHORT);

                    message.show();
                }

                lastLoadedUrl = uri.toString();
                return true;
            }
            if ("tel".equals(scheme)) {
                // Phone links open the dialer with the number from UriUtils.getDialUri rather than
                // placing a call.
                launchActivityForUri("android.intent.action.DIAL", UriConverter.convert(UriUtils.getDialUri(uri), 0x1538), R.string.dialer_not_available);
                return true;
            }
            // sms links are launched here only while externalHandling is off; with it on, they
            // fall through to the external branch below.
            if (!externalHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchExternalUri(UriConverter.convert(uri, 0x1538), scheme);
                return true;
            }
            if ("mailto".equals(scheme)) {
                launchActivityForUri("android.intent.action.VIEW", UriConverter.convert(uri, 0x152A), R.string.no_email_clients_configured);
                return true;
            }
            if ("geo".equals(scheme)) {
                launchActivityForUri("android.intent.action.VIEW", UriConverter.convert(uri, 0x152A), R.string.no_app_found_to_open_map_location);
                return true;
            }
            if ("market".equals(scheme)) {
                launchActivityForUri("android.intent.action.VIEW", UriConverter.convert(uri, 0x1538), R.string.no_app_found_to_open_market_link);
                return true;
            }

            if ("vnd.youtube".equals(scheme)) {
                launchActivityForUri("android.intent.action.VIEW", UriConverter.convert(uri, 0x1507), R.string.no_app_found_to_open_url);
                return true;
            }
            // External handling: links the WebView should not load are handed to another app
            if (externalHandling) {
                Uri externalUri = null;
                String externalUrl = null;
                try {
                    // Web URIs still load inside the WebView; every other URI is converted and
                    // opened by another app.
                    if (UriUtils.isWebUri(uri)) {
                        lastLoadedUrl = url;
                        return false;
                    }
                    externalUri = UriConverter.toExternalUri(uri);
                    externalUrl = externalUri.toString();
                    try {
                        DeviceCapabilities.openUrl(view.getContext(), externalUrl);
                    } catch (ActivityNotFoundException ex) {
                        Toast message = Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT);
                        message.show();
                    }
                    lastLoadedUrl = externalUrl;
                    return true;
                } catch (Exception ex) {
                    Object args[] = new Object[1];
                    if (UriUtils.isWebUri(uri)) {
                        args[0] = UriUtils.formatDisplayText(UriUtils.getDisplayText(uri));
                    } else if (externalUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(externalUri)), Toast.LENGTH_SHORT).show();
                        lastLoadedUrl = externalUrl;
                        return true;
                    } else {
                        args[0] = UriUtils.getDisplayText(uri);
                    }
                    Context context = getApplicationContext();
                    Website765068 activity = Website765068.this;
                    String error_string = activity.getString(R.string.failed_to_open_url, args);
                    Toast message = Toast.makeText(context, error_string, Toast.LENGTH_SHORT);
                    message.show();
                    lastLoadedUrl = url;
                    return true;
                }
            }
            // This built-in asset path is left to the WebView.
            if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            }
            // A request for about:blank is never loaded itself; it replays the last routed URL. A
            // URL with one of the special schemes goes back through this method, and any other URL
            // is loaded in the WebView.
            if ("about:blank".equalsIgnoreCase(url)) {
                Uri lastUri = Uri.parse(lastLoadedUrl);
                if (lastUri != null) {
                    String lastScheme = lastUri.getScheme();
                    if (!"andromo".equals(lastScheme) && !"tel".equals(lastScheme) && !"mailto".equals(lastScheme) && !"geo".equals(lastScheme) && !"market".equals(lastScheme) && !"vnd.youtube".equals(lastScheme) && !"sms".equals(lastScheme) && !"smsto".equals(lastScheme))
                        specialScheme = false;
                    else
                        specialScheme = true;
                }
                if (specialScheme) {
                    handleUrlOverride(view, lastUri);
                } else {
                    view.loadUrl(lastLoadedUrl);
                }
                return true;
            }
            // Ordinary URLs are recorded and left to the WebView.
            lastLoadedUrl = url;
            return false;
        }

        /**
         * Only an error whose URL equals currentUrl, the page being shown, swaps in about:blank;
         * errors for other URLs, such as a failing image, are ignored.
         */
        private void showConnectionError(WebView view, String failingUrl) {
            if (currentUrl != null && currentUrl.equals(failingUrl)) {
                view.loadUrl("about:blank");

                // The dialog is built only while the activity is resumed and not finishing;
                // otherwise the blank page stays with no prompt.
                if (resumed && !isFinishing()) {
                    android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(Website765068.this);
                    dialogBuilder.setTitle("No Internet connection");
                    dialogBuilder.setMessage("Please check your connection and try again.");
                    DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {

                        public final void onClick(DialogInterface dialog, int which) {
                            // Retry reloads currentUrl, which onPageStarted left at the failed
                            // page rather than about:blank.
                            if (currentUrl != null) {
                                view.loadUrl(currentUrl);
                            }
                        }
                    };
                    dialogBuilder.setPositiveButton("Retry", retryListener);
                    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    dialogBuilder.setNegativeButton("Cancel", cancelListener);

                    dialogBuilder.create().show();
                }
                return;
            } else {
                return;
            }
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Null or empty URLs are consumed so the WebView loads nothing, and are recorded as
            // the last URL.
            if (url == null || url.equals("")) {
                lastLoadedUrl = url;
                return true;
            }
            return handleUrlOverride(view, Uri.parse(url));
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // API 24 and later pass a WebResourceRequest; both overloads share handleUrlOverride.
            return handleUrlOverride(view, request.getUrl());
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Both error overloads end in showConnectionError with the failing URL as a string.
            showConnectionError(view, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            showConnectionError(view, request.getUrl().toString());
        }

        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The crashed WebView is destroyed and dropped, and returning true tells the system
            // the app handled the loss, so the process is not killed. onKeyDown,
            // onOptionsItemSelected and onSaveInstanceState check webView for null afterwards.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        private PageViewClient () {
            super();
            lastLoadedUrl = "";
        }
    }

    public Website765068() {
        // -1 marks the window colour as unset so onCreate reads it from AppSettings. The flags
        // below keep links in the WebView except for special schemes, leave location off and turn
        // zoom on.
        customWindowColor = -1;
        savedIndex = -1;
        externalHandling = false;
        loading = false;
        geolocationEnabled = false;
        zoomEnabled = true;
        geolocationCallback = null;
        geolocationOrigin = null;
    }

    /**
     * Calls a public no-argument WebView method by name through reflection. A null webView, a
     * missing method or a failed invocation is ignored.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
                return;
            } catch (NoSuchMethodException e) {
                return;
            } catch (IllegalAccessException e) {
                return;
            } catch (InvocationTargetException e) {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Needs refreshItem, which exists only once the menu is built; before that,
     * onCreateOptionsMenu starts the animation instead.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Website765068_activity_title);
    }

    protected String getActivityTypeForAnalytics()
    {
        return "Website";
    }

    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity()
    {
        return false;
    }

    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    protected boolean isToolbarEnabled()
    {
        return true;
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        if (customWindowColor == -1)
        {
            customWindowColor = AppSettings.getCustomWindowColor(this);
        }
        setToolbarTitle(R.string.Website765068_activity_title);
        // CookieSyncManager.getInstance, used by the page client and onResume and onPause, needs
        // this instance created first.
        CookieSyncManager.createInstance(this);
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        if (geolocationEnabled)
        {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web SQL databases are kept under the app's private data directory.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Both calls need API 21, where third-party cookies became off by default.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
        {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // One zoomEnabled flag drives pinch zoom, overview fitting and the wide viewport together,
        // while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        webView.setDownloadListener(new DownloadListener()
        {

            // If no app views the server's MIME type, the URL is handed to openUrl instead.
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
            {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse(url), mimeType);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    DeviceCapabilities.openUrl(webView.getContext(), url);
                }
            }
        });
        // Load order: an asset page named in the intent, then saved state, then the default URL
        // string from resources.
        String page = "";
        Intent intent = getIntent();
        if (intent != null)
        {
            page = intent.getStringExtra("com.minevan.bubbles.wizard.art.graphics.wallpapers.NAVIGATION_PAGE");
        }
        if (page != null && !page.equals(""))
        {
            StringBuilder stringbuilder = new StringBuilder("file:///android_asset/Website765068");
            stringbuilder.append(page);
            // A page that climbs out with ".." falls through to the saved-state and default
            // branches.
            if (isInsideAssetFolder(Uri.parse(stringbuilder.toString())))
            {
                webView.loadUrl(stringbuilder.toString());
                return;
            }
        }
        if (bundle != null)
        {
            webView.restoreState(bundle);
            return;
        } else
        {
            webView.loadUrl(getString(R.string.Website765068_webview_content));
            return;
        }
    }

    /**
     * Rejects any path segment, or backslash-separated part of one, equal to "..". For example,
     * "/../x" and "a\..\b" are refused while "/docs/x.html" passes. An empty path is accepted.
     */
    private static boolean isInsideAssetFolder(Uri uri)
    {
        for (String segment : uri.getPathSegments())
        {
            for (String part : segment.split("\\\\"))
            {
                if (part.equals(".."))
                {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // refreshItem stays null until this point, which is why every user of it checks for null.
        refreshItem = menu.findItem(R.id.refresh);
        // A load that began before the menu existed starts its animation here.
        if (loading)
        {
            startRefreshAnimation();
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
    }

    public void onDestroy()
    {
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back walks WebView history before leaving the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack())
        {
            webView.goBack();
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() != R.id.refresh)
        {
            return super.onOptionsItemSelected(item);
        }
        if (webView != null)
        {
            // currentUrl is preferred over reload because after an error the WebView shows
            // about:blank; reload is used only before any page has started.
            if (currentUrl != null)
            {
                webView.loadUrl(currentUrl);
            } else
            {
                webView.reload();
            }
        }
        return true;
    }

    public void onPause()
    {
        super.onPause();
        // Pauses the WebView and cookie sync along with the activity; resumed false keeps
        // showConnectionError from opening a dialog while paused.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only request code 1 with a pending location prompt is answered here; other results go to
        // the superclass.
        if (requestCode == 1 && geolocationCallback != null && geolocationOrigin != null)
        {
            // Granted only if every requested permission was granted
            boolean granted = false;
            // An empty result array leaves granted false.
            if (grantResults.length > 0)
            {
                int count = grantResults.length;
                int index = 0;
                // {GRANTED, GRANTED} ends true when index reaches 2; {GRANTED, DENIED} stops at
                // index 1 with false.
                do
                {
                    granted = true;
                    if (index >= count)
                    {
                        break;
                    }
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED)
                    {
                        granted = false;
                        break;
                    }
                    index++;
                } while (true);
            }
            // The prompt is answered once and then cleared, so a later result with code 1 goes to
            // the superclass.
            geolocationCallback.invoke(geolocationOrigin, granted, false);
            geolocationCallback = null;
            geolocationOrigin = null;
            return;
        } else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
    }

    public void onResume()
    {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        // Lets showConnectionError show its dialog again.
        resumed = true;
    }

    public void onSaveInstanceState(Bundle bundle)
    {
        if (webView != null)
        {
            // Saves the back/forward history that webView.restoreState reads in onCreate; with no
            // webView nothing is saved.
            webView.saveState(bundle);
        }
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onStop()
    {
        super.onStop();
    }

    protected void setContentView()
    {
        setContentView(R.layout.webview_main);
    }

    /**
     * Fine and coarse location, requested together under code 1.
     */
    private static String locationPermissions[];
    private static AndromoActivity.ParentChecker parentChecker;
    /**
     * Refresh menu item, null until onCreateOptionsMenu runs.
     */
    MenuItem refreshItem;
    WebView webView;
    int customWindowColor;
    private int savedIndex;
    private boolean externalHandling;
    /**
     * Last non-blank page the WebView started; null until the first page starts, when refresh
     * falls back to reload.
     */
    private String currentUrl;
    /**
     * True between onResume and onPause; gates the connection-error dialog.
     */
    private boolean resumed;
    /**
     * True from a page start until its finish; read when the menu is created.
     */
    private boolean loading;
    private boolean geolocationEnabled;
    private boolean zoomEnabled;
    /**
     * Callback and origin of the location prompt awaiting a permission answer; both are null when
     * none is pending.
     */
    private GeolocationPermissions.Callback geolocationCallback;
    private String geolocationOrigin;

    static
    {
        parentChecker = new AndromoActivity.ParentChecker();
        locationPermissions = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    }
}
