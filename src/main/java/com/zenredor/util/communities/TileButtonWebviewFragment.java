/*
 * Shows a web page inside a WebView with a toolbar and a progress bar; its address and title come
 * from the fragment arguments. onViewReady reads the arguments and wires the toolbar. It then
 * enables JavaScript, loads the page and installs clients that track progress and keep link
 * navigation inside the view. The back arrow walks the WebView's history before leaving, while the
 * close button leaves at once. Without a network connection, the activity's no-connection view is
 * shown.
 */
package com.zenredor.util.communities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredor.App;
import com.zenredor.fragments.BaseFragmentNew;
import com.zenredor.util.NetworkUtils;
import com.remode.R;

import dk.taltaren.controllers.text.FontApplier;

public class TileButtonWebviewFragment extends BaseFragmentNew {
    private WebView webView;
    private LinearLayout backArrowLayout;
    private LinearLayout closeButtonLayout;
    private String url;
    private String title;
    private ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tilebutton_webview;
    }

    @Override
    protected void showNoRetryMessage() {
        // Loads the url read from the arguments again.
        webView.loadUrl(this.url);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onViewReady(View view) {
        //Load up arguments
        Bundle arguments = getArguments();
        // Requires an arguments bundle; a missing url or title key leaves that field null.
        if (arguments.getString("url") != null) {
            url = arguments.getString("url");
        }
        if (arguments.getString("title") != null) {
            title = arguments.getString("title");
        }

        webView = (WebView) view.findViewById(R.id.webview);

        TextView titleTextView = (TextView) view.findViewById(R.id.toolbar_title);
        backArrowLayout = (LinearLayout) view.findViewById(R.id.toolbar_back_arrow_ll);
        closeButtonLayout = (LinearLayout) view.findViewById(R.id.toolbar_close_button_ll);
        progressBar = (ProgressBar) view.findViewById(R.id.webview_progress_bar);

        //Set up the fonts
        FontApplier.applyTypeface(App.fontBold, new TextView[]{titleTextView});

        //Set on listeners
        closeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TileButtonWebviewFragment.this.getMainActivity().popBackStack();
            }
        });

        backArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through pages visited inside the WebView and only leaves the fragment
                // when there is no history; after following two links, it takes three presses to
                // leave.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    TileButtonWebviewFragment.this.getMainActivity().popBackStack();
                }
            }
        });

        //Set the values
        titleTextView.setText(title);

        //Load up the web view
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            //Show the progress bar while the page loads
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar reappears when a new load reports progress below 100 and hides at 100,
                // so it is visible only while a page loads.
                if(newProgress < 100 && progressBar.getVisibility() == ProgressBar.GONE){
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }

                progressBar.setProgress(newProgress);

                if(newProgress == 100){
                    progressBar.setVisibility(ProgressBar.GONE);
                }
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                // Supplies a bundled drawable as the poster shown for a video before it plays.
                return BitmapFactory.decodeResource(
                        getContext().getResources(), R.drawable.interested_button);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Loading the link in this view and returning true keeps navigation inside the
                    // WebView instead of handing the link to another app; if loading throws, a
                    // toast is shown.
                    view.loadUrl(url);
                } catch (Exception e) {
                    Toast.makeText(getContext(), "Error loading web page. Please contact your administrator", Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });

        //If we are not connected to the internet then show a popup
        if (!NetworkUtils.isConnected(getContext())) {
            getMainActivity().showNoConnection();
        }
    }
}
