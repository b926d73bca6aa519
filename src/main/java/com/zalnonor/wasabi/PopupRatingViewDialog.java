/*
 * Shows a small translucent rating popup whose up, down and close buttons sit in a RelativeLayout,
 * with the up and down views built by TearRatingViewManager. Choosing up or down opens the
 * full-screen web dialog with rating 1 or -1 and dismisses this popup. It then dismisses again
 * about 100 ms later if the popup is still showing. Hiding while a valid web dialog is open sets a
 * static flag, and the next instance to start reopens the web dialog with no rating instead of
 * drawing itself. A cancel or the close button marks the popup dismissed by the user, which
 * PopupRatingView reads on detach.
 */
package com.zalnonor.wasabi;

import app.core.drawable.StateDrawables;
import app.core.log.Logger;
import app.util.DisplayUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnonor.wasabi.entities.DetailsVisitSourceType;

import java.io.InputStream;
import java.lang.ref.WeakReference;

class PopupRatingViewDialog extends Dialog 
	implements DialogInterface.OnCancelListener {

	/**
	 * The web dialog opened from this popup, held weakly; null until showWebView runs.
	 */
	private WeakReference<WebViewDialog> webViewDialog = null;
	private RelativeLayout layout;
	private TearRatingViewManager viewManager;
	
	/**
	 * Set by a cancel or the close button and never reset to false.
	 */
	boolean dismissedByUser = false;
	
	/**
	 * Close button size in dp.
	 */
	static final int CLOSE_WIDTH = 16;
	static final int CLOSE_HEIGHT = 16;
	
	/**
	 * Static and shared by all instances: tells the next popup to start to reopen the web dialog
	 * instead of building its own layout.
	 */
	static boolean LEFTOVER_WEBVIEW = false;
	
    public PopupRatingViewDialog (Context context) {
		super(context);
	}
	
    public PopupRatingViewDialog (Context context, int theme) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}
	
    public PopupRatingViewDialog (Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public boolean getDismissedByUser() { return dismissedByUser; }
	
	private WebViewDialog getWebViewDialog() {
		return webViewDialog != null && webViewDialog.get() != null ? webViewDialog.get() : null; 
	}
	
	/**
	 * False when no web dialog has been opened or it has been collected.
	 */
	public boolean getIsValid() { return getWebViewDialog() != null ? getWebViewDialog().getIsValid() : false; }
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// a web view was left over, show it again
		if (LEFTOVER_WEBVIEW) {
			showWebView((short)0);
			LEFTOVER_WEBVIEW = false;
		} else {

			// dialog size
			getWindow().setLayout(DisplayUtils.dpToPx(getContext(), TearRatingViewManager.BACKGROUND_WIDTH), DisplayUtils.dpToPx(getContext(), TearRatingViewManager.BACKGROUND_HEIGHT));
			
			// keep the input method apart from the dialog and don't dim behind it
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			
			// set background image
			InputStream stream = LogoView.class.getResourceAsStream(WasabiResources.BACKGROUND_TRANSPARENT);
			if (stream != null) getWindow().setBackgroundDrawable(Drawable.createFromStream(stream, "background"));
			// Any exception from closing is logged at info level and otherwise ignored.
			try { stream.close(); } catch (Exception e) {Logger.info("Exception closing stream");}
			
			setCancelable(true);
			// Touching outside counts as a cancel, so it also reaches onCancel and sets
			// dismissedByUser.
			setCanceledOnTouchOutside(true);
			setOnCancelListener(this);
			
			setupDialogLayout();
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dismissedByUser = true;
	}
	
	@Override
	public void hide() {
		// An open, valid web dialog is dismissed too and flagged for reopening; the popup itself
		// is dismissed in every case.
		if (getWebViewDialog() != null
			&& getIsValid()) {
			LEFTOVER_WEBVIEW = true;
			getWebViewDialog().dismiss();
		}
		dismiss();
	}
	
	final void showWebView(short rating){
		// Rating 0 means none; the up and down buttons pass 1 and -1. The factory returns null
		// when disabled, which leaves getIsValid false.
		webViewDialog = FullScreenWebViewFactory.showWebDialog(getContext(), rating, DetailsVisitSourceType.RATING_POPUP);
		dismiss();
		// A follow-up dismiss about 100 ms later, run on the UI thread only if the popup still
		// shows.
		new WaitDismissTask().execute(1);		
	}
	
    private void setupDialogLayout() {
		// overall relative layout
		layout = new RelativeLayout(getContext());
		layout.setBackgroundColor(0);
		RelativeLayout.LayoutParams p;
		// The same dp box as the window, so the manager's views are placed inside it.
		p = new RelativeLayout.LayoutParams(
				DisplayUtils.dpToPx(getContext(), TearRatingViewManager.BACKGROUND_WIDTH),
				DisplayUtils.dpToPx(getContext(), TearRatingViewManager.BACKGROUND_HEIGHT));
		
		layout.setLayoutParams(p);
		addContentView(layout, p);
		
        viewManager = new TearRatingViewManager(getContext(), layout);
        
		viewManager.setClickListeners(upListener, downListener);
		
		viewManager.addViews();
		
        addCloseButton();
        	
    }
    
    private void addCloseButton() {
    	StateListDrawable drawable = StateDrawables.createSelector(
    			WasabiResources.POPUP_CLOSE_BUTTON, WasabiResources.POPUP_CLOSE_BUTTON);
    	ImageView closeButton = new ImageView(getContext());
    	closeButton.setClickable(true);
    	closeButton.setBackgroundResource(0);
    	closeButton.setImageDrawable(drawable);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				DisplayUtils.dpToPx(getContext(), CLOSE_WIDTH),
				DisplayUtils.dpToPx(getContext(), CLOSE_HEIGHT));
		closeButton.setLayoutParams(p);
		// p is the object already set on the button, so these margins still apply: 280 dp from the
		// left and 20 dp from the top, added to the zero margins of new params.
		p.setMargins(p.leftMargin + DisplayUtils.dpToPx(getContext(), 280),
				p.topMargin + DisplayUtils.dpToPx(getContext(), 20), p.rightMargin, p.bottomMargin);
		layout.addView(closeButton);
    	closeButton.setOnClickListener(closeListener);
    }
    
    private View.OnClickListener upListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showWebView((short)1);
		}
    };
    
    private View.OnClickListener downListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showWebView((short)-1);
		}
    };
    
    private View.OnClickListener closeListener = new  View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// hide may set LEFTOVER_WEBVIEW, so it is cleared afterwards; a popup closed this way
			// never brings the web dialog back.
			hide();
			LEFTOVER_WEBVIEW = false;
			dismissedByUser = true;
		}
    };
    
	class WaitDismissTask extends AsyncTask<Integer, Void, Void> {
		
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
			try{
				// The isShowing check skips the second dismiss if the popup is already closed; any
				// exception is logged as a warning.
				if(PopupRatingViewDialog.this.isShowing())
					PopupRatingViewDialog.this.dismiss();
			} catch (Exception e) {
				Logger.warn(e, "Exception while async dismissing");
			}
		}
		
	}
}
