/*
 * Opens ActivityWebView with a URL, a title and sharing switched on, then reads the results
 * through the WebView shadow. It checks that the start URL is loaded, that a plain link given to
 * the page's client loads in the same WebView without starting an activity, and that a market link
 * starts an ACTION_VIEW activity without loading. It also checks that the toolbar menu carries the
 * share item.
 */
package pl.wp.programtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.wp.programtv.old.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityWebViewTest {

    @Test
    public void pagesLoadOnceAndStoreLinksGoToTheStore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class)
                .putExtra("KEY_BUNDLE_URL", "http://127.0.0.1/a").putExtra("KEY_TITLE_NAME", "Strona")
                .putExtra("BUNDLE_SHARE_ENABLED", true);
        // setup runs the activity up to resumed, and the URL from the intent is loaded during that
        // time.
        ActivityWebView activity = Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.activity_webview_webview);
        assertEquals("http://127.0.0.1/a", shadowOf(webView).getLastLoadedUrl());

        // A link is loaded by the page's client alone, not a second time by the WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/b"));
        assertEquals("http://127.0.0.1/b", shadowOf(webView).getLastLoadedUrl());
        // Null here means the plain link did not start any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A true return means the WebView itself will not load the link; the client decides what
        // happens.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=x"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // The last loaded URL is still /b, which shows the market link was never loaded in the
        // WebView.
        assertEquals("http://127.0.0.1/b", shadowOf(webView).getLastLoadedUrl());

        // The share item is present because BUNDLE_SHARE_ENABLED was set to true in the intent.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.activity_webview_share) != null);
    }
}
