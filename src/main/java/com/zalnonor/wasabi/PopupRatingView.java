/*
 * Decides whether to open a PopupRatingViewDialog once WasabiApi reports itself enabled. The
 * view's own visibility works as an auto-show switch, and the unrated-only rule holds the popup
 * back after WasabiApi.hasRated. A static flag set on detach brings back a dialog the user had not
 * dismissed. show opens a new dialog held weakly, and hide and detaching close it.
 */
package com.zalnonor.wasabi;

import app.core.log.Logger;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

public class PopupRatingView extends LinearLayout implements WasabiView {

	private boolean wasabiEnabled = false;
	/**
	 * Always true in this class, so a user who has rated never sees the popup on init unless a
	 * leftover dialog is pending.
	 */
	private boolean onlyShowIfUnrated = true;
	private WeakReference<PopupRatingViewDialog> popupRatingViewDialog = null;
	
	
	/**
	 * Static: set when a detaching view had an open dialog the user hadn't dismissed, and read by
	 * the next PopupRatingView to reach onInit.
	 */
	static boolean LEFTOVER_DIALOG = false;
	

	public PopupRatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}
	
	public PopupRatingView(Context context) {
		super(context);
		setup();
	}
	
	private boolean getAutoShow() {
		// Visibility doubles as the auto-show setting: VISIBLE lets the popup open on init without
		// a manual request.
		return getVisibility() == VISIBLE ? true : false;
	}
	
	/**
	 * The order matters: disabled beats everything, a leftover dialog beats the rated check, and
	 * only then can auto-show or a manual request open it. Example: enabled, no leftover, unrated,
	 * INVISIBLE view and manual false gives false.
	 */
	private boolean shouldShowDialog(boolean manual) {
		boolean show = false;
		
		if (!wasabiEnabled) {
			show = false;
		} else {
			if (LEFTOVER_DIALOG) {
				show = true;
			} else if (onlyShowIfUnrated && WasabiApi.hasRated()) {
				// if user only wants us to show if unrated and we're rated already, return false
				show = false;
			} else if (getAutoShow() || manual) {
				// if wasabi's enabled and they set autoshow or it's a manual trigger, then show
				show = true;
			}
		}
		
		return show;
	}
	
	public boolean show(boolean manual) {
		boolean shownSomething = false;
		// A manual request opens the dialog even when the check says no, such as when disabled or
		// already rated.
		if (shouldShowDialog(true) || manual) {
			popupRatingViewDialog = new WeakReference<PopupRatingViewDialog>(new PopupRatingViewDialog(getContext()));
			popupRatingViewDialog.get().show();
			shownSomething = true;
		}
		return shownSomething;
	}

	public boolean show() {
		return show(false);
	}
	
	public void hide() {
		if (popupRatingViewDialog != null && popupRatingViewDialog.get() != null) {
			popupRatingViewDialog.get().hide();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			// Detaching hides the dialog and records a leftover unless the user cancelled it, so a
			// later view can show it again; otherwise the flag is cleared.
			if (popupRatingViewDialog != null
					&& popupRatingViewDialog.get() != null
					&& !popupRatingViewDialog.get().getDismissedByUser()) {
				LEFTOVER_DIALOG = true;
				popupRatingViewDialog.get().hide();
			} else {
				LEFTOVER_DIALOG = false;
			}
		} catch (Exception e) {
			Logger.error(e, "Exception while closing web view");
		}
	}
	
	private void setup() {
		WasabiApi.registerView(this, getContext());
	}
	
	@Override
	public void onInit(boolean wasabiEnabled) {
		this.wasabiEnabled = wasabiEnabled;
		// if wasabi disabled completely, hide
		if (!this.wasabiEnabled){
			// Only this view is hidden when disabled; no dialog is touched.
			setVisibility(INVISIBLE);
		} else {
			// if the dialog should be shown now, show it
			if (shouldShowDialog(false)) {
				// show it after a short delay
				new WaitTask().execute(1);
			}
		}
	}
	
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
			PopupRatingView.this.show();
			// Cleared after show, which has already read the flag through shouldShowDialog.
			PopupRatingView.LEFTOVER_DIALOG = false;
		}
		
	}
	
}
