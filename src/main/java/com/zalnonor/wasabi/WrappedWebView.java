/*
 * Layout that hosts a JavaScript-enabled WebView plus a horizontal progress bar, and loads one
 * page when constructed. Links on the same scheme and host load inside the view; all others go to
 * an ACTION_VIEW intent. Page script gets two bridge objects, generalIntentHandler and
 * closeHandler, and the second one dismisses the parent dialog. Cookies are synced each time a
 * page finishes. With a null or empty url no children are added and the inner WebView stays null.
 */
package com.zalnonor.wasabi;

import app.core.log.Logger;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class WrappedWebView extends RelativeLayout {

	private WebView webView;
	private String url;
	private Dialog parent;

	public WrappedWebView(final Context context, final String url, Dialog parent) {
		super(context);
		// The url must be assigned before addChildren, which reads it.
		this.url = url;
		this.parent = parent;

		addChildren();
	}

	/**
	 * This constructor sets no url, so addChildren only logs a warning and builds no web view.
	 */
	public WrappedWebView(final Context context, final AttributeSet attrs, Dialog parent) {
		super(context, attrs);
		this.parent = parent;
		addChildren();
	}
	
	/**
	 * Assumes the inner WebView exists, which holds only when a non-empty url was given; canGoBack
	 * and goBack rely on the same condition.
	 */
	public void destroy() {
		webView.destroy();
	}	
	
	/**
	 * Returns null when no WebView was built; otherwise returns a new bundle filled by
	 * WebView.saveState.
	 */
	public Bundle saveState() {
		
        Bundle bundle = null;
               
        if (webView == null) {
        	return null;
        }
        
        bundle = new Bundle();
        webView.saveState(bundle);
        
        return bundle;
    }	

	private void addChildren() {

		if(url == null || url.length() == 0) {

			Logger.warn("Cannot display webview, url is null/empty");
		}else {

			webView = new WebView(getContext());

			RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			webView.setLayoutParams(webViewLayoutParams);

			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(url);

			// The sync manager is created before onPageFinished calls getInstance on it.
			CookieSyncManager.createInstance(getContext());
			CookieSyncManager.getInstance().startSync();

			// Transparency is set three ways: a transparent colour, no drawable and no background
			// resource.
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setBackgroundDrawable(null);
			webView.setBackgroundResource(0);

			// navigate within the webview solution: only the page's own site, on its own scheme, loads
			// here with the script bridges; any other link opens outside the view
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {					
					Uri page = Uri.parse(WrappedWebView.this.url), link = Uri.parse(url);
					if (!page.getScheme().equals(link.getScheme()) || !page.getHost().equals(link.getHost())) {
						try {
							// A link that no activity can handle throws; the exception is logged
							// and the link is still reported as handled.
							getContext().startActivity(new Intent(Intent.ACTION_VIEW, link));
						} catch (Exception e) {
							Logger.error(e, "Exception while opening link: %s", url);
						}
						return true;
					}
					view.loadUrl(url);
					view.requestFocus(View.FOCUS_DOWN);					
					return true;
				}

				/**
				 * Sync cookies once a page has finished loading
				 */
				@Override
				public void onPageFinished(final WebView view, final String url) {
					CookieSyncManager.getInstance().sync();
				}
			});

			// Added before the web view, so the web view is drawn over it.
			ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
			RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			progressBar.setLayoutParams(progressBarLayoutParams);			
			addView(progressBar);

			// make a general purpose JS interface
			GeneralIntentHandler intentHandler = new GeneralIntentHandler(getContext());
			webView.addJavascriptInterface(intentHandler, "generalIntentHandler");
			
			// make a close dialog JS interface
			CloseDialogHandler closeHandler = new CloseDialogHandler(this, parent);
			webView.addJavascriptInterface(closeHandler, "closeHandler");

			final ProgressBar webViewProgress = progressBar;	
			// update the progress bar while the page loads
			webView.setWebChromeClient(new WebChromeClient() {

				public void onProgressChanged(WebView view, int progress) {
					// For example, a value of 40 shows the bar at 40 of its default maximum of
					// 100. A value of 100 hides it until a later value below 100 arrives.
					if(progress < 100) {

						if(webViewProgress.getVisibility() == View.GONE) {
							webViewProgress.setVisibility(View.VISIBLE);
						}
						webViewProgress.setProgress(progress);
					}else {
						webViewProgress.setVisibility(View.GONE);						
					}
				}
			});

			this.addView(webView);
		}		
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}
}
