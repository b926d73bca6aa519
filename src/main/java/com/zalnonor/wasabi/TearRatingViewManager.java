/*
 * Builds the tear-style rating widget inside a RelativeLayout it is given: a fixed-size background
 * image, an HTML-formatted prompt and two thumb image buttons, all placed by dp margins from the
 * layout's top-left corner. setClickListeners must be called before addViews, since the buttons
 * are wired with whatever listeners are stored when addViews runs. addViews adds the background
 * first, so the prompt and buttons are drawn on top of it.
 */
package com.zalnonor.wasabi;

import app.core.log.Logger;
import app.core.drawable.StateDrawables;
import app.util.DisplayUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

class TearRatingViewManager
{
  /**
   * Sizes and margins are in dp and are turned into pixels through DisplayUtils.dpToPx as each
   * view is laid out.
   */
  static final int BACKGROUND_WIDTH = 320;
  static final int BACKGROUND_HEIGHT = 105;
  static final int THUMB_WIDTH = 71;
  static final int THUMB_HEIGHT = 71;
  private static final int TEXT_MARGIN_LEFT = 65;
  private static final int TEXT_MARGIN_TOP = 17;
  /**
   * Html.fromHtml turns the entities into an ampersand and non-breaking spaces and each br into a
   * line break, giving three lines with growing indents.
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

  public void addViews()
  {
    // The order sets the drawing order: RelativeLayout draws later children over earlier ones, so
    // the background must come first.
    addMainBackground();
    addText();
    addButtons();
  }

  public void setClickListeners(View.OnClickListener upListener, View.OnClickListener downListener) {
    this.upListener = upListener;
    this.downListener = downListener;
  }

  private void addMainBackground()
  {
    RelativeLayout background = new RelativeLayout(getContext());

    RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), BACKGROUND_WIDTH), DisplayUtils.dpToPx(getContext(), BACKGROUND_HEIGHT));

    background.setLayoutParams(backgroundParams);
    // The image is read from the class path, not from Android resources; when it is absent the
    // container is still added, only without a background.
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
    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    TextView textView = new TextView(getContext());
    textView.setLayoutParams(textParams);
    textView.setText(Html.fromHtml(RATE_TEXT));

    // The size is in dip so the text scales with screen density like the dp margins around it.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.1F);
    textView.setTextColor(Color.BLACK);
    // The margins are set on the params object already attached, so they still take effect.
    textParams.setMargins(DisplayUtils.dpToPx(getContext(), TEXT_MARGIN_LEFT), DisplayUtils.dpToPx(getContext(), TEXT_MARGIN_TOP), 0, 0);
    this.layout.addView(textView);
  }

  private void addButtons() {
    // Each selector switches between the normal and pressed images while the button is held down.
    StateListDrawable upSelector = StateDrawables.createSelector(WasabiResources.THUMBS_UP_BLACK, WasabiResources.THUMBS_UP_BLACK_PRESSED);
    ImageView upButton = new ImageView(getContext());
    upButton.setClickable(true);
    upButton.setImageDrawable(upSelector);
    RelativeLayout.LayoutParams upParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), THUMB_WIDTH), DisplayUtils.dpToPx(getContext(), THUMB_HEIGHT));

    upButton.setLayoutParams(upParams);
    // The up thumb sits 140 dp from the left and 10 dp from the top of the parent.
    upParams.setMargins(upParams.leftMargin + DisplayUtils.dpToPx(getContext(), 140), upParams.topMargin + DisplayUtils.dpToPx(getContext(), 10), upParams.rightMargin, upParams.bottomMargin);

    this.layout.addView(upButton);
    upButton.setOnClickListener(this.upListener);

    StateListDrawable downSelector = StateDrawables.createSelector(WasabiResources.THUMBS_DOWN_BLACK, WasabiResources.THUMBS_DOWN_BLACK_PRESSED);
    ImageView downButton = new ImageView(getContext());
    downButton.setClickable(true);
    // A resource id of 0 removes any background, leaving only the selector image visible.
    downButton.setBackgroundResource(0);
    downButton.setImageDrawable(downSelector);
    RelativeLayout.LayoutParams downParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), THUMB_WIDTH), DisplayUtils.dpToPx(getContext(), THUMB_HEIGHT));

    downButton.setLayoutParams(downParams);
    // The down thumb starts 210 dp from the left, so it spans 210 to 281 dp, inside the 320 dp
    // background; new params start with zero margins, so this matches adding to them as the up
    // thumb does.
    downParams.setMargins(DisplayUtils.dpToPx(getContext(), 210), DisplayUtils.dpToPx(getContext(), 10), downParams.rightMargin, downParams.bottomMargin);

    this.layout.addView(downButton);
    downButton.setOnClickListener(this.downListener);
  }
}
