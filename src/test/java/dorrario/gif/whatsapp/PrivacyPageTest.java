/*
 * Opens WebActivity and checks its WebView: JavaScript is enabled, the policy URL is loaded, and
 * the installed WebViewClient keeps link clicks inside the same view.
 */
package dorrario.gif.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dorrario.gif.whatsapp.activity.WebActivity;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPageTest {

    @Test
    public void policyLoadsWithJavaScriptAndItsLinksOpenInPlace() {
        WebView page = Robolectric.setupActivity(WebActivity.class).findViewById(R.id.webView1);
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertEquals("http://privacy-policy.example/2017/03/privacy-policy.html",
                shadowOf(page).getLastLoadedUrl());
        // Returning true means the client handled the URL itself. Here it loads the URL into the
        // page, which the next assertion shows, so no other app is asked to open it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://link.example/"));
        assertEquals("http://link.example/", shadowOf(page).getLastLoadedUrl());
    }
}
