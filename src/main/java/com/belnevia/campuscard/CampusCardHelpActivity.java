/*
 * Loads the page whose address comes in the LOSSURL extra into a WebView below a titled bar.
 */
package com.belnevia.campuscard;

import android.os.Bundle;
import android.webkit.WebView;

import com.belnevia.widget.titlebar.TitleBar;

import unnamed.R;

public class CampusCardHelpActivity extends CampusCardBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // This goes to the base override, so the WebView becomes root's second child, after the
        // title bar.
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("LOSSURL"));
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setMode(1);
        titleBar.setText(R.string.campus_card_help);
    }
}
