package com.zalnonor.wasabi;

import app.core.log.Logger;
import app.core.drawable.StateDrawables;

import com.zalnonor.wasabi.entities.DetailsVisitSourceType;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ThumbsView extends RelativeLayout
  implements WasabiView
{
  private static final Short BUTTON_SPACING = Short.valueOf((short)0);
  /**
   * Shared by every ThumbsView and separate from TearRatingView's flag; set on detach when a live
   * dialog is dismissed, cleared once a later enabled view schedules a reopen.
   */
  private static boolean LEFTOVER_WEBVIEW = false;
  private int initialVisibility;
  private boolean wasabiEnabled = false;
  WeakReference<WebViewDialog> webViewDialog = null;

  public ThumbsView(Context paramContext)
  {
    super(paramContext);
    setup();
  }

  public ThumbsView(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
    setup();
  }

  /**
   * Dismisses a still-valid dialog when the view leaves the window and marks it for reopening by
   * the next enabled view.
   */
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    try {
      if ((this.webViewDialog != null) && (this.webViewDialog.get() != null) && (((WebViewDialog)this.webViewDialog.get()).getIsValid())) {
        ((WebViewDialog)this.webViewDialog.get()).dismiss();
        LEFTOVER_WEBVIEW = true;
      }
    } catch (Exception localException) {
      Logger.error(localException, "Exception while closing web view");
    }
  }

  /**
   * A disabled view stays INVISIBLE (4); an enabled one gets back the visibility it had at
   * construction.
   */
  public void onInit(boolean paramBoolean)
  {
    this.wasabiEnabled = paramBoolean;
    if (!this.wasabiEnabled) {
      setVisibility(4);
    } else {
      setVisibility(this.initialVisibility);

      // reopen the dialog that was dismissed when a previous view was detached
      if (LEFTOVER_WEBVIEW) {
        new WaitTask().execute(new Integer[] { Integer.valueOf(1) });
        LEFTOVER_WEBVIEW = false;
      }
    }
  }

  /**
   * The initial visibility must be read before addChildren, which forces INVISIBLE
   * unconditionally.
   */
  private void setup() {
    this.initialVisibility = getVisibility();
    if (this.initialVisibility == 0) {
      setVisibility(4);
    }
    addChildren();

    WasabiApi.registerView(this, getContext());
  }

  /**
   * Builds a background image with a centered horizontal row holding the two thumb buttons; a
   * missing image resource only skips that part.
   */
  private void addChildren() {
    setVisibility(4);

    InputStream localInputStream = ThumbsView.class.getResourceAsStream(WasabiResources.THUMBS_BACKGROUND);
    if (localInputStream != null) {
      Bitmap localBitmap = BitmapFactory.decodeStream(localInputStream);
      try { localInputStream.close(); } catch (Exception e) {Logger.info("Exception closing stream");}
      ImageView localImageView1 = new ImageView(getContext());
      localImageView1.setImageBitmap(localBitmap);
      addView(localImageView1);
    } else {
      Log.e("wasabi", "up stream was null");
    }RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);

    // Rule 13 is CENTER_IN_PARENT, so the button row centers over the background.
    localLayoutParams.addRule(13);

    LinearLayout localLinearLayout = new LinearLayout(getContext());
    localLinearLayout.setOrientation(0);
    addView(localLinearLayout, localLayoutParams);

    // The stream is opened only to check the resource exists, and closed; the selector loads the
    // images by name on its own.
    localInputStream = ThumbsView.class.getResourceAsStream(WasabiResources.THUMBS_UP_RED);
    if (localInputStream != null)
    {
      try { localInputStream.close(); } catch (Exception e) {Logger.info("Exception closing stream");}
      StateListDrawable localStateListDrawable1 = StateDrawables.createSelector(WasabiResources.THUMBS_UP_RED, WasabiResources.THUMBS_UP_RED_PRESSED);
      ImageView localImageView2 = new ImageView(getContext());
      localImageView2.setClickable(true);
      localImageView2.setImageDrawable(localStateListDrawable1);
      LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-2, -2);

      localImageView2.setLayoutParams(localLayoutParams1);
      // The up button gets 1 px of extra left margin, in raw pixels rather than dp.
      localLayoutParams1.setMargins(localLayoutParams1.leftMargin + 1, localLayoutParams1.topMargin, localLayoutParams1.rightMargin, localLayoutParams1.bottomMargin);

      localLinearLayout.addView(localImageView2);
      localImageView2.setOnClickListener(new View.OnClickListener() {
        public void onClick(View paramAnonymousView) {
          ThumbsView.this.webViewDialog = FullScreenWebViewFactory.showWebDialog(ThumbsView.this.getContext(), (short)1, DetailsVisitSourceType.RATING_WIDGET);
        }
      });
    }
    else {
      Logger.error("Error loading image for up rating");
    }localInputStream = ThumbsView.class.getResourceAsStream(WasabiResources.THUMBS_DOWN_RED);
    if (localInputStream != null)
    {
      try { localInputStream.close(); } catch (Exception e) {Logger.info("Exception closing stream");}
      StateListDrawable localStateListDrawable2 = StateDrawables.createSelector(WasabiResources.THUMBS_DOWN_RED, WasabiResources.THUMBS_DOWN_RED_PRESSED);
      ImageView localImageView3 = new ImageView(getContext());
      localImageView3.setClickable(true);
      localImageView3.setBackgroundResource(0);
      localImageView3.setImageDrawable(localStateListDrawable2);
      LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-2, -2);

      localImageView3.setLayoutParams(localLayoutParams2);
      // BUTTON_SPACING is 0, so the down button sits directly after the up button.
      localLayoutParams2.setMargins(localLayoutParams2.leftMargin + BUTTON_SPACING.shortValue(), localLayoutParams2.topMargin, localLayoutParams2.rightMargin, localLayoutParams2.bottomMargin);

      localLinearLayout.addView(localImageView3);
      localImageView3.setOnClickListener(new View.OnClickListener() {
        public void onClick(View paramAnonymousView) {
          ThumbsView.this.webViewDialog = FullScreenWebViewFactory.showWebDialog(ThumbsView.this.getContext(), (short)-1, DetailsVisitSourceType.RATING_WIDGET);
        }
      });
    }
    else {
      Logger.error("Error loading image for down rating");
    }
  }

  // shows the web dialog again after a short delay
  private class WaitTask extends AsyncTask<Integer, Void, Void>
  {
    private WaitTask()
    {
    }

    /**
     * Waits 100 ms off the UI thread before onPostExecute shows the dialog; an interrupt only
     * shortens the wait.
     */
    protected Void doInBackground(Integer[] paramArrayOfInteger) {
      try {
        Thread.sleep(100L); } catch (Exception localException) {
      }
      return null;
    }

    protected void onPostExecute(Void paramVoid) {
      ThumbsView.this.webViewDialog = FullScreenWebViewFactory.showWebDialog(ThumbsView.this.getContext(), DetailsVisitSourceType.RATING_WIDGET);
    }
  }
}
