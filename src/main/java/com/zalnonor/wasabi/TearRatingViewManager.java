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

  public TearRatingViewManager(Context paramContext, RelativeLayout paramRelativeLayout) {
    this.context = paramContext;
    this.layout = paramRelativeLayout;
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
  public void setClickListeners(View.OnClickListener paramOnClickListener1, View.OnClickListener paramOnClickListener2) {
    this.upListener = paramOnClickListener1;
    this.downListener = paramOnClickListener2;
  }

  private void addMainBackground()
  {
    RelativeLayout localRelativeLayout = new RelativeLayout(getContext());

    // The background box is 320 x 105 dp, matching BACKGROUND_WIDTH and BACKGROUND_HEIGHT.
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 320), DisplayUtils.dpToPx(getContext(), 105));

    localRelativeLayout.setLayoutParams(localLayoutParams);
    // The image is read as a classpath resource, not an Android resource; if it is missing the box
    // stays without a background.
    InputStream localInputStream = LogoView.class.getResourceAsStream(WasabiResources.POPUP_RATING_BACKGROUND);
    if (localInputStream != null) {
      Drawable localDrawable = Drawable.createFromStream(localInputStream, "background");
      localRelativeLayout.setBackgroundDrawable(localDrawable);
    }
    try {
      localInputStream.close();
    } catch (Exception localException) {
      Logger.info("Exception closing stream");
    }
    this.layout.addView(localRelativeLayout, localLayoutParams);
  }

  private void addText()
  {
    // -2 is WRAP_CONTENT for both dimensions.
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);

    TextView localTextView = new TextView(getContext());
    localTextView.setLayoutParams(localLayoutParams);
    localTextView.setText(Html.fromHtml("Rate this &amp; <br /> &nbsp;&nbsp; get games <br /> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;you'll like"));

    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; -16777216 is opaque black (0xFF000000).
    localTextView.setTextSize(1, 14.1F);
    localTextView.setTextColor(-16777216);
    // The 65 dp left and 17 dp top margins match TEXT_MARGIN_LEFT and TEXT_MARGIN_TOP; margins are
    // set on the params object already attached, so they still take effect.
    localLayoutParams.setMargins(DisplayUtils.dpToPx(getContext(), 65), DisplayUtils.dpToPx(getContext(), 17), 0, 0);
    this.layout.addView(localTextView);
  }

  private void addButtons() {
    StateListDrawable localStateListDrawable1 = StateDrawables.createSelector(WasabiResources.THUMBS_UP_BLACK, WasabiResources.THUMBS_UP_BLACK_PRESSED);
    ImageView localImageView1 = new ImageView(getContext());
    localImageView1.setClickable(true);
    localImageView1.setImageDrawable(localStateListDrawable1);
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 71), DisplayUtils.dpToPx(getContext(), 71));

    localImageView1.setLayoutParams(localLayoutParams1);
    // The up thumb sits 140 dp from the left and 10 dp from the top of the parent; the 71 dp size
    // matches THUMB_WIDTH and THUMB_HEIGHT.
    localLayoutParams1.setMargins(localLayoutParams1.leftMargin + DisplayUtils.dpToPx(getContext(), 140), localLayoutParams1.topMargin + DisplayUtils.dpToPx(getContext(), 10), localLayoutParams1.rightMargin, localLayoutParams1.bottomMargin);

    this.layout.addView(localImageView1);
    localImageView1.setOnClickListener(this.upListener);

    StateListDrawable localStateListDrawable2 = StateDrawables.createSelector(WasabiResources.THUMBS_DOWN_BLACK, WasabiResources.THUMBS_DOWN_BLACK_PRESSED);
    ImageView localImageView2 = new ImageView(getContext());
    localImageView2.setClickable(true);
    localImageView2.setBackgroundResource(0);
    localImageView2.setImageDrawable(localStateListDrawable2);
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 71), DisplayUtils.dpToPx(getContext(), 71));

    localImageView2.setLayoutParams(localLayoutParams2);
    // The down thumb sits at 210 dp, leaving a 70 dp step from the up thumb, which is one dp less
    // than the 71 dp button width, so the two buttons overlap by 1 dp.
    localLayoutParams2.setMargins(DisplayUtils.dpToPx(getContext(), 210), DisplayUtils.dpToPx(getContext(), 10), localLayoutParams2.rightMargin, localLayoutParams2.bottomMargin);

    this.layout.addView(localImageView2);
    localImageView2.setOnClickListener(this.downListener);
  }
}
