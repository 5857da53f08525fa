/*
 * Shows a single web page inside the app, with a toolbar for the title, back navigation and
 * closing. The URL and title come from the starting intent's "url" and "title" extras. Views are
 * bound after the layout is set. The page then loads with JavaScript enabled, while a progress bar
 * tracks loading and links stay in the same WebView.
 */
package com.zenredor.util;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenredor.App;
import com.remode.R;

public class WebviewActivity extends AppCompatActivity {

    public static final String className = WebviewActivity.class.getName();

    @Bind(R.id.toolbar_back_arrow)
    ImageView toolbarBackArrow;
    @Bind(R.id.toolbar_back_arrow_ll)
    LinearLayout toolbarBackArrowLl;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.toolbar_close_button)
    ImageView toolbarCloseButton;
    @Bind(R.id.toolbar_close_button_ll)
    LinearLayout toolbarCloseButtonLl;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.webview_progress_bar)
    ProgressBar webviewProgressBar;
    @Bind(R.id.webview)
    WebView webView;

    /**
     * Each stays null when the matching extra is absent.
     */
    private String mUrl, mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tilebutton_webview);
        // Binding must follow setContentView, because the views are looked up in the layout that
        // was just set.
        ButterKnife.bind(this);

        // Get url and title from intent
        Bundle extras = getIntent().getExtras();

        if (extras.getString("url") != null) {
            mUrl = extras.getString("url");
        }

        dk.taltaren.utils.Logger.debug(className, "mUrl: " + mUrl);

        if (extras.getString("title") != null) {
            mTitle = extras.getString("title");
        }

        // Only the toolbar title gets the bold app font.
        dk.taltaren.controllers.text.FontApplier.applyTypeface(App.fontBold, new TextView[]{toolbarTitle});

        toolbarCloseButtonLl.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebviewActivity.this.finish();
                        return;
                    }
                }
        );
        toolbarBackArrowLl.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Back first steps through the WebView's own history. It closes the
                        // activity only when there is no earlier page.
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return;
                        }
                        WebviewActivity.this.finish();
                    }
                }
        );
        toolbarTitle.setText(mTitle);

        // Enable javascript support in the webview

        webView.getSettings().setJavaScriptEnabled(true);

        // The page is requested before the chrome and web clients are set in the following lines.
        webView.loadUrl(mUrl);

        // Show a progress bar while the page is loading

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar is shown again only when it is gone and loading is not complete. For
                // example, a new link starting at progress 10 makes it visible again after an
                // earlier page hid it.
                if (progress < 100 && WebviewActivity.this.webviewProgressBar.getVisibility() == ProgressBar.GONE) {
                    WebviewActivity.this.webviewProgressBar.setVisibility(View.VISIBLE);
                }
                WebviewActivity.this.webviewProgressBar.setProgress(progress);
                // Reaching 100 hides the bar until the next load begins.
                if (progress == 100) {
                    WebviewActivity.this.webviewProgressBar.setVisibility(View.GONE);
                }
                return;
            }
        });

        // Make sure we load links inside the webview

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps every link navigation
                // inside the WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

    }

}
