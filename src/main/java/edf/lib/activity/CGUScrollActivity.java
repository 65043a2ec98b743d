/*
 * Shows the terms text, read as an HTML string from the HtmlFormat instance's mCGU field, in a
 * WebView under a basic action bar.
 */
package edf.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import edf.lib.R;
import edf.lib.activity.base.BaseRoundedActivity;
import edf.lib.util.HtmlFormat;

public class CGUScrollActivity extends BaseRoundedActivity {
	
	public static final String LOG_TAG=CGUScrollActivity.class.getSimpleName();
	private WebView mCGUWebView;
	private ScrollView mCGUScrollView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		if(this.isFinishing()){
	    	return;
	    }
		addMainView(generateBasicActionBar(getString(R.string.cgu_title)), R.layout.activity_cgu, R.color.grey_blue);
		sendBatchOpenView("mentions");
		
		mCGUWebView = findViewById(R.id.cgu_webview);
		// JavaScript is switched on before displayWebview loads the page.
		mCGUWebView.getSettings().setJavaScriptEnabled(true);
		displayWebview();
	}

	/**
	 * Left empty, so clicks routed here do nothing on this screen.
	 */
	@Override
	public void onClick(View v) {
	}

	public void displayWebview(){
		HtmlFormat html;
		html=HtmlFormat.getInstance();
		String mHTML=html.mCGU;
		// With a null base URL the page loads as about:blank, so relative links in the text have
		// no base.
		mCGUWebView.loadDataWithBaseURL(null, mHTML, "text/html", "utf-8", null);
	}
	
	
}
