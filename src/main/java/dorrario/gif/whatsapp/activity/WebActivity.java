/*
 * Shows a fixed privacy-policy web page in a WebView with JavaScript enabled.
 */
package dorrario.gif.whatsapp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dorrario.gif.whatsapp.R;

public class WebActivity extends AppCompatActivity {


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);

        WebView webView1 = (WebView) findViewById(R.id.webView1);
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.setWebViewClient(new LinkOpeningWebViewClient());
        webView1.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView1.loadUrl("http://privacy-policy.example/2017/03/privacy-policy.html");
    }



    /**
     * Loads each clicked link in the same WebView and returns true, so navigation stays inside
     * this activity instead of going to an external browser.
     */
    private class LinkOpeningWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }


}
