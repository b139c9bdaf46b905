/*
 * Robolectric tests for the five help and policy screens. Each screen loads a page from the test
 * server into its web view, covers the load with a dialog, and keeps tapped links in that same
 * view. The first test walks the drawer through a table of screens. For every row it checks the
 * started screen, the loaded URL, the title, and that the dialog closes when the page finishes.
 * The other tests cover a device that is offline and then comes back, and screens that have no
 * stored URL.
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mm.kifayatbazaar.Home.activities.AboutUsMainActivity;
import com.mm.kifayatbazaar.Home.activities.FAQSMainActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.PrivacyPolicyMainActivity;
import com.mm.kifayatbazaar.Home.activities.RefundsAndReturnsMainActivity;
import com.mm.kifayatbazaar.Home.activities.TermsAndConditionsMainActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.helpers.BrowserWebViewClient;
import app.prefs.UserPrefs;

/** The help and policy pages the drawer opens in a web view. */
public class PolicyPagesTest extends AppTest {

    @Test
    public void theDrawerOpensEachHelpPageAtItsStoredPolicyUrlUntilThePageFinishes() {
        MainActivity main = launchSignedIn();
        // Each row holds the drawer item, the screen it must start, the page code and the title
        // string. For example, the FAQ row must load server.url() + "pages/FAQ".
        Object[][] pages = {
                {R.id.nav_FAQs, FAQSMainActivity.class, "FAQ", R.string.txt_nav_faqs},
                {R.id.nav_RefundsAndRetuns, RefundsAndReturnsMainActivity.class, "RTN", R.string.txt_nav_refunds_and_returns},
                {R.id.nav_PrivacyPolicy, PrivacyPolicyMainActivity.class, "PCY", R.string.txt_nav_privacy_policy},
                {R.id.nav_AboutUs, AboutUsMainActivity.class, "ABU", R.string.txt_nav_about_us},
                {R.id.nav_TermsAndConditions, TermsAndConditionsMainActivity.class, "TNC", R.string.txt_nav_terms_and_condition},
        };
        for (Object[] page : pages) {
            Intent intent = fromDrawer(main, (Integer) page[0]);
            Class<? extends Activity> screen = (Class<? extends Activity>) page[1];
            assertEquals(screen.getName(), intent.getComponent().getClassName());

            // setup() runs create, start and resume, so the screen has already started its load
            // when the assertions run.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            WebView web = activity.findViewById(R.id.webView);
            String url = server.url() + "pages/" + page[2];
            // The screen's simple name is the failure message, so a failing run names the table
            // row that broke.
            assertEquals(screen.getSimpleName(), url, shadowOf(web).getLastLoadedUrl());
            assertTrue(shows(activity, app().getString((Integer) page[3])));
            assertEquals(View.VISIBLE, web.getVisibility());
            // The latest dialog is the one raised as the load began, and it must still be open
            // until the page reports it has finished.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());

            WebViewClient client = shadowOf(web).getWebViewClient();
            assertTrue(client instanceof BrowserWebViewClient);
            // This calls the client's finish callback directly. Once the page counts as done, the
            // screen's dialog must be dismissed.
            client.onPageFinished(web, url);
            assertFalse(screen.getSimpleName(), loading.isShowing());
            // links stay in the page's own view
            assertTrue(client.shouldOverrideUrlLoading(web, server.url() + "pages/CC"));
            // A true return value alone loads nothing. The new last-loaded URL shows that the
            // client itself loaded the link into this web view.
            assertEquals(server.url() + "pages/CC", shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void withoutNetworkThePageShowsTheRetryPanelAndALoadErrorEndsTheWait() {
        String url = server.url() + "pages/PCY";
        // Stores the privacy page's URL under PP_Url so the screen has a page to load once it is
        // online.
        UserPrefs.putString(app(), UserPrefs.UserPrefKey.PP_Url, url);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the real network so it can be restored later for the retry that succeeds.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Swaps in a disconnected Wi-Fi network, so the screen finds no connection when it is
        // created.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        PrivacyPolicyMainActivity activity = Robolectric.buildActivity(PrivacyPolicyMainActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        View retryPanel = activity.findViewById(R.id.noInternet);
        assertEquals(View.VISIBLE, retryPanel.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // Offline, the screen loads nothing and opens no loading dialog; it only shows the retry
        // panel.
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());

        // still offline: the retry keeps the panel
        tap(activity.findViewById(R.id.txtNoInternetTryAgainBtn));
        assertEquals(View.VISIBLE, retryPanel.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());

        // Restores the connected network, so the next tap on retry hides the panel, shows the web
        // view, loads the stored URL and opens the dialog.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        tap(activity.findViewById(R.id.txtNoInternetTryAgainBtn));
        assertEquals(View.GONE, retryPanel.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // a page that fails to load: the client tells the screen's handler, which ends the wait
        shadowOf(web).getWebViewClient().onReceivedError(web, request(url), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "connection refused";
            }
        });
        // Lets posted work run, so the error handler's dismissal has happened before the dialog is
        // checked.
        settle();
        assertFalse(loading.isShowing());
        // After the error, the web view's background has been set to white.
        assertEquals(Color.WHITE, shadowOf(web).getBackgroundColor());
    }

    @Test
    public void aPageWithNoStoredUrlLoadsNothing() {
        // This test stores no URL, so the screen leaves both the web view and the retry panel
        // hidden.
        AboutUsMainActivity activity = Robolectric.buildActivity(AboutUsMainActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.noInternet).getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPageWithNoStoredUrlLeavesNoLoadingDialogOpen() {
        Class<?>[] screens = {FAQSMainActivity.class, RefundsAndReturnsMainActivity.class, PrivacyPolicyMainActivity.class,
                AboutUsMainActivity.class, TermsAndConditionsMainActivity.class};
        for (Class<?> screen : screens) {
            // Each screen is set up in turn. Any dialog still showing afterwards would be a
            // loading dialog that no finish or error callback can close.
            Robolectric.buildActivity((Class<? extends Activity>) screen).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(screen.getSimpleName(), loading == null || !loading.isShowing());
        }
    }

    /**
     * Builds a main-frame GET request for the given URL with null headers. It only serves as the
     * request argument when the test raises a load error.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
