/*
 * Fills the whole screen with a single WrappedWebView that loads the given URL; create builds the
 * dialog with a full-screen, no-title theme and shows it at once. The platform can't cancel it,
 * and key events go to the dialog itself, which it registers as its own OnKeyListener.
 */
package com.zalnonor.wasabi;

import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;

public class FullScreenWebViewDialog extends WebViewDialog {

	
	public FullScreenWebViewDialog(Context context, int theme, String url) {
		super(context, theme);
		setup(url);
	}
	
	public static FullScreenWebViewDialog create(Context context, String url) {
		FullScreenWebViewDialog dlg = new FullScreenWebViewDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen, url);
		dlg.show();
		return dlg;
	}
	
	private void setup(String url) {
		// Assigns the inherited dialogWebView field, so WebViewDialog's methods act on this view;
		// the dialog passes itself as the third argument.
		dialogWebView = new WrappedWebView(getContext(), url, this);
	
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		dialogWebView.setLayoutParams(p);
		
		setContentView(dialogWebView);
		
		Window window = getWindow();
		// Both the content view and the window are set to fill, so the web view covers the screen
		// instead of the window's default size.
		window.setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		setCancelable(false);
		setOnKeyListener(this);
	}
	
}
