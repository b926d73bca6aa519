/*
 * Groups a LogoView and a ThumbsView in one LinearLayout. The layout stays invisible until
 * WasabiApi calls onInit with enabled set to true. Both constructors run setup, so every instance
 * registers for that callback.
 */
package com.zalnonor.wasabi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LogoThumbsView extends LinearLayout implements WasabiView {

	public LogoThumbsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}
	
	public LogoThumbsView(Context context) {
		super(context);
		setup();
	}
	
	private void setup() {
		// dont show wasabi stuff till we init
		setVisibility(INVISIBLE);
		addChildren();
		WasabiApi.registerView(this, getContext());
	}
	
	@Override
	public void onInit(boolean wasabiEnabled) {
		// only show once wasabi is enabled
		if (wasabiEnabled){
			setVisibility(VISIBLE);
		}
	}
	
	private void addChildren() {
		setVisibility(INVISIBLE);
		// The logo is added first, then the thumbs; LogoView registers itself with WasabiApi too
		// and gets its own onInit.
		LogoView logoView = new LogoView(getContext());
		addView(logoView);
		ThumbsView thumbsView = new ThumbsView(getContext());
		addView(thumbsView);
	}
	
}
