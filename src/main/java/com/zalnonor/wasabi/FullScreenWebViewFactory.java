/*
 * Opens the full-screen web dialog for a visit source, optionally tied to a rating, and returns it
 * inside a WeakReference so the caller doesn't keep it alive.
 */
package com.zalnonor.wasabi;

import android.content.Context;

import com.zalnonor.wasabi.entities.DetailsVisitSourceType;

import java.lang.ref.WeakReference;

class FullScreenWebViewFactory {
	
	public static WeakReference<WebViewDialog> showWebDialog(Context ctx, short rating, DetailsVisitSourceType sourceType){
		
		WeakReference<WebViewDialog> d = null;
		
		// Returns null while WasabiApi reports itself disabled, so callers must null-check the
		// result.
		if (!WasabiApi.isEnabled()) return d;
		
		String url = "";
		// 0 means no rating; any other value, such as 1 or -1, picks the rating URL and is also
		// recorded locally before the dialog opens.
		if (rating == 0) {
			// no rating specified
			url = WasabiApi.getWebViewUrl(sourceType);
		} else {
			url = WasabiApi.getWebViewUrl(rating, sourceType);
			WasabiApi.trackRatingLocally(rating);
		}
		d = new WeakReference<WebViewDialog>(FullScreenWebViewDialog.create(ctx, url));
		
		return d;
	}
	
	public static WeakReference<WebViewDialog> showWebDialog(Context ctx, DetailsVisitSourceType sourceType){
		return showWebDialog(ctx, (short) 0, sourceType);
	}
	
}
