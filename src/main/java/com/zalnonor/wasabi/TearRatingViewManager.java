package com.zalnonor.wasabi;

import app.core.log.Logger;
import app.core.drawable.StateDrawables;
import app.util.DisplayUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Builds the rating widget's children inside the given layout: background, then text, then two
 * thumb buttons. Sizes are in dp and converted to pixels per device.
 */
class TearRatingViewManager
{
  static final int BACKGROUND_WIDTH = 320;
  static final int BACKGROUND_HEIGHT = 105;
  static final int THUMB_WIDTH = 71;
  static final int THUMB_HEIGHT = 71;
  private static final int TEXT_MARGIN_LEFT = 65;
  private static final int TEXT_MARGIN_TOP = 17;
  /**
   * The same markup is inlined in addText; change both together.
   */
  private static final String RATE_TEXT = "Rate this &amp; <br /> &nbsp;&nbsp; get games <br /> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;you'll like";
  private Context context;
  private RelativeLayout layout;
  private View.OnClickListener upListener;
  private View.OnClickListener downListener;

  private Context getContext()
  {
    return this.context;
  }

  public TearRatingViewManager(Context context, RelativeLayout layout) {
    this.context = context;
    this.layout = layout;
  }

  /**
   * Order matters: views added later are drawn above earlier ones, so the background must come
   * first.
   */
  public void addViews()
  {
    addMainBackground();
    addText();
    addButtons();
  }

  /**
   * Must be called before addViews, because addButtons attaches the listeners held at that moment;
   * later calls do not reach the buttons.
   */
  public void setClickListeners(View.OnClickListener upListener, View.OnClickListener downListener) {
    this.upListener = upListener;
    this.downListener = downListener;
  }

  private void addMainBackground()
  {
    RelativeLayout background = new RelativeLayout(getContext());

    // The background box is 320 x 105 dp, matching BACKGROUND_WIDTH and BACKGROUND_HEIGHT.
    RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 320), DisplayUtils.dpToPx(getContext(), 105));

    background.setLayoutParams(backgroundParams);
    // The image is read as a classpath resource, not an Android resource; if it is missing the box
    // stays without a background.
    InputStream stream = LogoView.class.getResourceAsStream(WasabiResources.POPUP_RATING_BACKGROUND);
    if (stream != null) {
      Drawable drawable = Drawable.createFromStream(stream, "background");
      background.setBackgroundDrawable(drawable);
    }
    try {
      stream.close();
    } catch (Exception e) {
      Logger.info("Exception closing stream");
    }
    this.layout.addView(background, backgroundParams);
  }

  private void addText()
  {
    // -2 is WRAP_CONTENT for both dimensions.
    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);

    TextView textView = new TextView(getContext());
    textView.setLayoutParams(textParams);
    textView.setText(Html.fromHtml("Rate this &amp; <br /> &nbsp;&nbsp; get games <br /> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;you'll like"));

    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; -16777216 is opaque black (0xFF000000).
    textView.setTextSize(1, 14.1F);
    textView.setTextColor(-16777216);
    // The 65 dp left and 17 dp top margins match TEXT_MARGIN_LEFT and TEXT_MARGIN_TOP; margins are
    // set on the params object already attached, so they still take effect.
    textParams.setMargins(DisplayUtils.dpToPx(getContext(), 65), DisplayUtils.dpToPx(getContext(), 17), 0, 0);
    this.layout.addView(textView);
  }

  private void addButtons() {
    StateListDrawable upSelector = StateDrawables.createSelector(WasabiResources.THUMBS_UP_BLACK, WasabiResources.THUMBS_UP_BLACK_PRESSED);
    ImageView upButton = new ImageView(getContext());
    upButton.setClickable(true);
    upButton.setImageDrawable(upSelector);
    RelativeLayout.LayoutParams upParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 71), DisplayUtils.dpToPx(getContext(), 71));

    upButton.setLayoutParams(upParams);
    // The up thumb sits 140 dp from the left and 10 dp from the top of the parent; the 71 dp size
    // matches THUMB_WIDTH and THUMB_HEIGHT.
    upParams.setMargins(upParams.leftMargin + DisplayUtils.dpToPx(getContext(), 140), upParams.topMargin + DisplayUtils.dpToPx(getContext(), 10), upParams.rightMargin, upParams.bottomMargin);

    this.layout.addView(upButton);
    upButton.setOnClickListener(this.upListener);

    StateListDrawable downSelector = StateDrawables.createSelector(WasabiResources.THUMBS_DOWN_BLACK, WasabiResources.THUMBS_DOWN_BLACK_PRESSED);
    ImageView downButton = new ImageView(getContext());
    downButton.setClickable(true);
    downButton.setBackgroundResource(0);
    downButton.setImageDrawable(downSelector);
    RelativeLayout.LayoutParams downParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 71), DisplayUtils.dpToPx(getContext(), 71));

    downButton.setLayoutParams(downParams);
    // The down thumb sits at 210 dp, leaving a 70 dp step from the up thumb, which is one dp less
    // than the 71 dp button width, so the two buttons overlap by 1 dp.
    downParams.setMargins(DisplayUtils.dpToPx(getContext(), 210), DisplayUtils.dpToPx(getContext(), 10), downParams.rightMargin, downParams.bottomMargin);

    this.layout.addView(downButton);
    downButton.setOnClickListener(this.downListener);
  }
}
