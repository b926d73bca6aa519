/*
 * A rating widget view that shows a background image with a centered row of red thumb up and down
 * buttons, each opening a web dialog with 1 or -1 and keeping a weak reference to it. The view is
 * forced invisible while its children are built and stays so until onInit enables it, when the
 * visibility recorded in setup is restored. Detaching with a valid dialog open dismisses it and
 * sets a class-wide flag, and the next instance enabled reopens the dialog after a short delay via
 * WaitTask.
 */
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
  /**
   * Extra left margin, in raw pixels, added to the down button; at zero the down button adds no
   * gap of its own after the up button.
   */
  private static final Short BUTTON_SPACING = Short.valueOf((short)0);
  /**
   * Static and separate from TearRatingView's flag, so only a ThumbsView instance reopens a dialog
   * that a ThumbsView dismissed.
   */
  private static boolean LEFTOVER_WEBVIEW = false;
  private int initialVisibility;
  private boolean wasabiEnabled = false;
  /**
   * Weak, so every use checks both the reference and its target for null.
   */
  WeakReference<WebViewDialog> webViewDialog = null;

  public ThumbsView(Context context)
  {
    super(context);
    setup();
  }

  public ThumbsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup();
  }

  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    try {
      // The flag is set only after a successful dismiss of a dialog that still reports itself
      // valid.
      if ((this.webViewDialog != null) && (this.webViewDialog.get() != null) && (this.webViewDialog.get().getIsValid())) {
        this.webViewDialog.get().dismiss();
        LEFTOVER_WEBVIEW = true;
      }
    } catch (Exception e) {
      Logger.error(e, "Exception while closing web view");
    }
  }

  /**
   * A disabled view stays INVISIBLE; an enabled one gets back the visibility it had at
   * construction.
   */
  public void onInit(boolean wasabiEnabled)
  {
    this.wasabiEnabled = wasabiEnabled;
    if (!this.wasabiEnabled) {
      setVisibility(INVISIBLE);
    } else {
      setVisibility(this.initialVisibility);

      // reopen the dialog that was dismissed when a previous view was detached
      if (LEFTOVER_WEBVIEW) {
        new WaitTask().execute(1);
        LEFTOVER_WEBVIEW = false;
      }
    }
  }

  private void setup() {
    // Captured before addChildren forces INVISIBLE, so the value from XML or the default survives
    // for onInit to restore.
    this.initialVisibility = getVisibility();
    if (this.initialVisibility == VISIBLE) {
      setVisibility(INVISIBLE);
    }
    addChildren();

    WasabiApi.registerView(this, getContext());
  }

  private void addChildren() {
    setVisibility(INVISIBLE);

    InputStream stream = ThumbsView.class.getResourceAsStream(WasabiResources.THUMBS_BACKGROUND);
    if (stream != null) {
      // Once decoded, the bitmap no longer needs the stream, so it is closed right away.
      Bitmap background = BitmapFactory.decodeStream(stream);
      try { stream.close(); } catch (Exception e) {Logger.info("Exception closing stream");}
      ImageView backgroundView = new ImageView(getContext());
      backgroundView.setImageBitmap(background);
      addView(backgroundView);
    } else {
      // A missing background is only logged; the button row below is still built.
      Log.e(WasabiConfig.TAG, "up stream was null");
    }RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    // The button row centers over the background.
    rowParams.addRule(RelativeLayout.CENTER_IN_PARENT);

    LinearLayout buttonRow = new LinearLayout(getContext());
    buttonRow.setOrientation(LinearLayout.HORIZONTAL);
    // Added after the background image so the buttons draw on top of it.
    addView(buttonRow, rowParams);

    // The stream is opened only to check the resource exists, and closed; the selector loads the
    // images by name on its own.
    stream = ThumbsView.class.getResourceAsStream(WasabiResources.THUMBS_UP_RED);
    if (stream != null)
    {
      try { stream.close(); } catch (Exception e) {Logger.info("Exception closing stream");}
      StateListDrawable upSelector = StateDrawables.createSelector(WasabiResources.THUMBS_UP_RED, WasabiResources.THUMBS_UP_RED_PRESSED);
      ImageView upButton = new ImageView(getContext());
      upButton.setClickable(true);
      upButton.setImageDrawable(upSelector);
      LinearLayout.LayoutParams upParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

      upButton.setLayoutParams(upParams);
      // The up button gets a 1 pixel left margin inside the row, in raw pixels rather than dp.
      upParams.setMargins(upParams.leftMargin + 1, upParams.topMargin, upParams.rightMargin, upParams.bottomMargin);

      buttonRow.addView(upButton);
      upButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          ThumbsView.this.webViewDialog = FullScreenWebViewFactory.showWebDialog(ThumbsView.this.getContext(), (short)1, DetailsVisitSourceType.RATING_WIDGET);
        }
      });
    }
    else {
      // A missing image skips its button and is only logged, so the row may end up with one button
      // or none.
      Logger.error("Error loading image for up rating");
    }stream = ThumbsView.class.getResourceAsStream(WasabiResources.THUMBS_DOWN_RED);
    if (stream != null)
    {
      try { stream.close(); } catch (Exception e) {Logger.info("Exception closing stream");}
      StateListDrawable downSelector = StateDrawables.createSelector(WasabiResources.THUMBS_DOWN_RED, WasabiResources.THUMBS_DOWN_RED_PRESSED);
      ImageView downButton = new ImageView(getContext());
      downButton.setClickable(true);
      downButton.setBackgroundResource(0);
      downButton.setImageDrawable(downSelector);
      LinearLayout.LayoutParams downParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

      downButton.setLayoutParams(downParams);
      downParams.setMargins(downParams.leftMargin + BUTTON_SPACING.shortValue(), downParams.topMargin, downParams.rightMargin, downParams.bottomMargin);

      buttonRow.addView(downButton);
      downButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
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
     * The 100 ms pause runs off the UI thread and an interrupt merely shortens it; onPostExecute
     * then reopens the dialog on the UI thread, using the overload without the short argument.
     */
    protected Void doInBackground(Integer[] params) {
      try {
        Thread.sleep(100L); } catch (Exception e) {
      }
      return null;
    }

    protected void onPostExecute(Void v) {
      ThumbsView.this.webViewDialog = FullScreenWebViewFactory.showWebDialog(ThumbsView.this.getContext(), DetailsVisitSourceType.RATING_WIDGET);
    }
  }
}
