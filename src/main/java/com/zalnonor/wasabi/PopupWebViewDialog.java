/*
 * Shows a popup version of WebViewDialog: a 320x240 dp window holding one RelativeLayout. The
 * layout contains a background image, the WrappedWebView for the URL and the round logo, added in
 * that order. create builds it with a translucent full-screen theme and shows it at once. The
 * platform can't cancel it, and key events go to the dialog as its own OnKeyListener.
 */
package com.zalnonor.wasabi;

import app.core.log.Logger;
import app.util.DisplayUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;

public class PopupWebViewDialog extends  WebViewDialog {

	// measurements, all in DP
	private static final int BACKGROUND_WIDTH_DP = 300;
	private static final int BACKGROUND_HEIGHT_DP = 220;

	/**
	 * The background box sits 10 dp right and 20 dp down in the window, so 10 + 300 = 310 dp of
	 * the 320 dp width and 20 + 220 = 240 dp of the height.
	 */
	private static final int BACKGROUND_MARGIN_X_DP = 10;
	private static final int BACKGROUND_MARGIN_Y_DP = 20;

	/**
	 * The web view spans 20..298 dp across and 25..228 dp down, inside the background's 10..310 by
	 * 20..240 box.
	 */
	private static final int WEBVIEW_WIDTH_DP = 278;
	private static final int WEBVIEW_HEIGHT_DP = 203;
	private static final int WEBVIEW_MARGIN_X_DP = 20;
	private static final int WEBVIEW_MARGIN_Y_DP = 25;

	/**
	 * The logo starts 5 dp from the left at the very top, above the background's 20 dp top edge.
	 */
	private static final int LOGO_MARGIN_Y_DP = 0;
	private static final int LOGO_MARGIN_X_DP = 5;
	
	private RelativeLayout layout;
	
	public PopupWebViewDialog(Context context, int theme, String url) {
		super(context, theme);
		setup(url);
	}
	
	public static PopupWebViewDialog create(Context context, String url) {
		PopupWebViewDialog dlg = new PopupWebViewDialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, url);
		dlg.show();
		return dlg;
	}
	
	private void setup(String url) {
		// This order sets the z-order, since each later view is added on top: the logo over the
		// web view, the web view over the background. setupLayout must run first because the
		// others add to layout.
		setupLayout();
		setupBackground();
		setupWebView(url);
		setupLogo();

		Window window = getWindow();
		// The child offsets above are measured against this 320x240 dp window.
		window.setLayout(DisplayUtils.dpToPx(getContext(), 320), DisplayUtils.dpToPx(getContext(), 240));
		window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setCancelable(false);
		setOnKeyListener(this);
	}
	
	private void setupLayout() {
		layout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(p);
		setContentView(layout);
	}
	
	private void setupBackground() {
		// A classpath resource; if it is missing, no background view is added and the web view
		// still shows.
		InputStream stream = PopupWebViewDialog.class.getResourceAsStream(WasabiResources.POPUP_BACKGROUND);
		if (stream != null) {
			Bitmap bm = BitmapFactory.decodeStream(stream);
			try { stream.close(); } catch (Exception e) {Logger.info("Exception closing stream");}
			ImageView bgView = new ImageView(getContext());
			bgView.setImageBitmap(bm);
			RelativeLayout.LayoutParams p; 
			p = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), BACKGROUND_WIDTH_DP), 
					DisplayUtils.dpToPx(getContext(), BACKGROUND_HEIGHT_DP));
			p.setMargins(DisplayUtils.dpToPx(getContext(), BACKGROUND_MARGIN_X_DP), 
					DisplayUtils.dpToPx(getContext(), BACKGROUND_MARGIN_Y_DP), 0, 0);
			layout.addView(bgView, p);
		}
	}
	
	private void setupWebView(String url) {
		// Assigns the inherited dialogWebView field so WebViewDialog's methods act on this view.
		dialogWebView = new WrappedWebView(getContext(), url, this);
		

		RelativeLayout.LayoutParams p;
		p = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), WEBVIEW_WIDTH_DP), 
				DisplayUtils.dpToPx(getContext(), WEBVIEW_HEIGHT_DP));
		p.setMargins(DisplayUtils.dpToPx(getContext(), WEBVIEW_MARGIN_X_DP), 
				DisplayUtils.dpToPx(getContext(), WEBVIEW_MARGIN_Y_DP), 0, 0);
		
		dialogWebView.setLayoutParams(p);
		// All three calls clear the web view's background so the popup image behind it shows
		// through.
		dialogWebView.setBackgroundColor(0x0);
		dialogWebView.setBackgroundDrawable(null);
		dialogWebView.setBackgroundResource(0);
		layout.addView(dialogWebView, p);
	}
	
	private void setupLogo() {
		InputStream stream = LogoView.class.getResourceAsStream(WasabiResources.ROUND_LOGO_NORMAL);
		if (stream != null) {
			Bitmap bm = BitmapFactory.decodeStream(stream);
			try { stream.close(); } catch (Exception e) {Logger.info("Exception closing stream");}
			ImageView logoView = new ImageView(getContext());
			logoView.setImageBitmap(bm);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p.setMargins(DisplayUtils.dpToPx(getContext(), LOGO_MARGIN_X_DP), DisplayUtils.dpToPx(getContext(), LOGO_MARGIN_Y_DP),0,0);
			layout.addView(logoView, p);
		} else {
			// Only a missing logo is logged; a missing background is skipped silently.
			Log.e(WasabiConfig.TAG, "logo stream was null");
		}
	}
	
}
