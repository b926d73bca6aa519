/*
 * Shows a tappable round logo that opens the web dialog, either full screen or as a popup
 * depending on WasabiApi.getPopupEnabled. The view registers with WasabiApi and stays hidden until
 * onInit. The button is built only on the first layout pass, so its size can follow the layout
 * params the parent gave. If the view leaves its window while a valid dialog is open, the dialog
 * is hidden and a static flag is set, so the next LogoView that gets an enabled onInit reopens it
 * after about 100 ms.
 */
package com.zalnonor.wasabi;

import app.core.drawable.StateDrawables;
import app.core.log.Logger;
import app.util.DisplayUtils;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalnonor.wasabi.entities.DetailsVisitSourceType;

import java.lang.ref.WeakReference;

public class LogoView extends LinearLayout implements View.OnClickListener, WasabiView {

	/**
	 * Held weakly, so it may be null or cleared at any time; every use checks get().
	 */
	private WeakReference<WebViewDialog> webViewDialog = null;
	/**
	 * The visibility the view had at construction, restored once onInit reports enabled.
	 */
	private int initialVisibility;
	private boolean wasabiEnabled = false;
	private boolean popupEnabled = false;
	private boolean hasBeenLaidOut = false;
	private ImageButton logoButton;
	/**
	 * Default logo size in dp, used only when both layout dimensions are WRAP_CONTENT.
	 */
	static final int LOGO_WIDTH = 71;
	static final int LOGO_HEIGHT = 71;
	
	/**
	 * Static, so it outlives this instance and is seen by whichever LogoView next gets an enabled
	 * onInit.
	 */
	private static boolean LEFTOVER_WEBVIEW = false;
	
	public LogoView(Context context) {
		super(context);
		setup();
	}
	
	public LogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			// Only a dialog that still reports valid is hidden and flagged; any exception is
			// logged so detaching itself never throws.
			if (webViewDialog != null && webViewDialog.get() != null && webViewDialog.get().getIsValid()) {
					webViewDialog.get().hide();
					LEFTOVER_WEBVIEW = true;
			}
		} catch (Exception e) {
			Logger.error(e,"Exception while closing web view");
		}
	}
	
	private void setup() {
		initialVisibility = getVisibility();
		// don't show wasabi stuff till we check if we're enabled
		if (initialVisibility == VISIBLE) setVisibility(INVISIBLE);
		WasabiApi.registerView(this, getContext());
	}
	
	@Override 
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	
		// The flag makes addChildren run once; without it every later layout pass would add
		// another button.
		if (!hasBeenLaidOut) {
			hasBeenLaidOut = true;
			addChildren();
		}
	}
	
	@Override
	public void onInit(boolean wasabiEnabled) {
		this.wasabiEnabled = wasabiEnabled;
		// if wasabi disabled completely, hide
		if (!this.wasabiEnabled){
			setVisibility(INVISIBLE);
		} else{
			popupEnabled = WasabiApi.getPopupEnabled();
			// Restores the original visibility instead of forcing VISIBLE, so a view declared GONE
			// stays gone.
			setVisibility(initialVisibility);
			
			// if a webview was left over, show it again
			if (LEFTOVER_WEBVIEW) {
				// show it after a short delay
				new WaitTask().execute(1);
				// Cleared at once so a later onInit won't reopen the dialog again, even though the
				// reopen itself happens about 100 ms later.
				LEFTOVER_WEBVIEW = false;
			}
		}
	}
	
	private void onInitialLayout() {
		addChildren();
	}	
	
	private void addChildren() {
		StateListDrawable d = StateDrawables.createSelector(WasabiResources.ROUND_LOGO_NORMAL, WasabiResources.ROUND_LOGO_PRESSED);
		
		logoButton = new ImageButton(getContext());
		logoButton.setImageDrawable(d);
		logoButton.setBackgroundColor(0);
		addView(logoButton);
		
		// Must follow addView, and needs hasBeenLaidOut to be true, which onLayout sets before
		// calling addChildren.
		adjustDimensions();
		logoButton.setOnClickListener(this);
		
		// re-layout and redraw shortly after adding the button
		new LayoutTask().execute(0);
	}
	
	private boolean dimensionsSpecified() {
		// True if either dimension is not WRAP_CONTENT; for example, a 48 dp width with a wrapped
		// height counts as specified.
		return (LayoutParams.WRAP_CONTENT != getLayoutParams().width 
				|| LayoutParams.WRAP_CONTENT != getLayoutParams().height);
	}
	
	private void adjustDimensions() {
		// don't do any of this till the view has been laid out
		if (!hasBeenLaidOut) return;
		
		// set scale type so scaling works properly
		logoButton.setScaleType(ImageView.ScaleType.FIT_END);
		// Example: with wrap/wrap params the button gets 71x71 dp converted to pixels; otherwise
		// it copies the view's own width and height values, which may be MATCH_PARENT constants.
		if (!dimensionsSpecified()) {
			logoButton.setLayoutParams(new LinearLayout.LayoutParams(
					DisplayUtils.dpToPx(getContext(), LOGO_WIDTH), 
					DisplayUtils.dpToPx(getContext(), LOGO_HEIGHT)));
		} else {
			// otherwise use the specified size
			logoButton.setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,
					getLayoutParams().height));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps before an enabled onInit do nothing.
		if (wasabiEnabled){
			showWebDialog();
		}
	}
	
	final void showWebDialog(){
		// popupEnabled is read only in onInit. On the full-screen path the factory returns null
		// when disabled, leaving webViewDialog null.
		if (!popupEnabled) {
			webViewDialog = FullScreenWebViewFactory.showWebDialog(getContext(), DetailsVisitSourceType.HOOKED_LOGO);
		} else {
			String url = WasabiApi.getPopupViewUrl(DetailsVisitSourceType.HOOKED_LOGO);
			webViewDialog = new WeakReference<WebViewDialog>(PopupWebViewDialog.create(getContext(), url));
		}
	}	
	
	/**
	 * Sleeps about 1 ms off the UI thread, then requests layout and a redraw on the UI thread so
	 * the newly added button gets measured and drawn.
	 */
	class LayoutTask extends AsyncTask<Integer, Void, Void> {
		
		@Override
		protected Void doInBackground(Integer... params) {
			try {
				Thread.sleep(1);
			} catch (Exception e) {
				// do nothin'
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			LogoView.this.requestLayout();
			LogoView.this.invalidate();
		}
		
	}
	
	/**
	 * Reopens a leftover dialog about 100 ms after onInit; showWebDialog runs on the UI thread in
	 * onPostExecute.
	 */
	class WaitTask extends AsyncTask<Integer, Void, Void> {
		
		@Override
		protected Void doInBackground(Integer... params) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				// do nothin'
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			LogoView.this.showWebDialog();
		}
		
	}
	
}
