/*
 * A rating widget view that stays hidden until onInit reports whether wasabi is enabled, and hands
 * the building of its background, prompt text and two thumb buttons to TearRatingViewManager. A
 * thumb click opens a web dialog, passing 1 for up and -1 for down, and keeps a weak reference to
 * that dialog. When the view leaves the window, an open valid dialog is dismissed and a class-wide
 * flag is set, so the next instance to be enabled reopens it through WaitTask.
 */
package com.zalnonor.wasabi;

import app.core.log.Logger;

import com.zalnonor.wasabi.entities.DetailsVisitSourceType;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class TearRatingView extends RelativeLayout
  implements WasabiView
{
  /**
   * Static, so it is shared by every TearRatingView: a dialog dismissed when one instance detaches
   * is reopened by whichever instance is enabled next.
   */
  private static boolean LEFTOVER_WEBVIEW = false;
  private int initialVisibility;
  private TearRatingViewManager viewManager;
  private boolean wasabiEnabled = false;
  /**
   * Held weakly so the view does not keep the dialog alive; every read must check both the
   * reference and its target for null.
   */
  WeakReference<WebViewDialog> webViewDialog = null;

  /**
   * Field initializers run before the constructor body calls setup, so both listeners already
   * exist when they are handed to the manager.
   */
  private View.OnClickListener upListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      TearRatingView.this.webViewDialog = FullScreenWebViewFactory.showWebDialog(TearRatingView.this.getContext(), (short)1, DetailsVisitSourceType.RATING_WIDGET);
    }
  };

  private View.OnClickListener downListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      TearRatingView.this.webViewDialog = FullScreenWebViewFactory.showWebDialog(TearRatingView.this.getContext(), (short)-1, DetailsVisitSourceType.RATING_WIDGET);
    }
  };

  public TearRatingView(Context context)
  {
    super(context);
    setup();
  }

  public TearRatingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup();
  }

  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    try {
      if ((this.webViewDialog != null) && (this.webViewDialog.get() != null) && (this.webViewDialog.get().getIsValid())) {
        this.webViewDialog.get().dismiss();
        // The flag is set only after dismiss returns; if the dialog was already invalid or dismiss
        // throws, nothing is reopened later.
        LEFTOVER_WEBVIEW = true;
      }
    } catch (Exception e) {
      Logger.error(e, "Exception while closing web view");
    }
  }

  /**
   * Called with whether wasabi is enabled; a disabled view stays invisible but keeps its layout
   * space.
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

  /**
   * The visibility from construction or XML is saved before forcing INVISIBLE, so
   * onInit can restore it once enabled.
   */
  private void setup() {
    this.initialVisibility = getVisibility();
    if (this.initialVisibility == VISIBLE) {
      setVisibility(INVISIBLE);
    }
    this.viewManager = new TearRatingViewManager(getContext(), this);
    // Listeners must be stored before addViews, because addButtons attaches whatever listeners the
    // manager holds at that moment.
    this.viewManager.setClickListeners(this.upListener, this.downListener);
    this.viewManager.addViews();
    WasabiApi.registerView(this, getContext());
  }

  // shows the web dialog again after a short delay
  private class WaitTask extends AsyncTask<Integer, Void, Void>
  {
    private WaitTask()
    {
    }

    /**
     * The 100 ms pause runs off the UI thread, and an interrupt only ends it early; onPostExecute
     * then shows the dialog on the UI thread, using the overload without the short argument.
     */
    protected Void doInBackground(Integer[] params) {
      try {
        Thread.sleep(100L); } catch (Exception e) {
      }
      return null;
    }

    protected void onPostExecute(Void v) {
      TearRatingView.this.webViewDialog = FullScreenWebViewFactory.showWebDialog(TearRatingView.this.getContext(), DetailsVisitSourceType.RATING_WIDGET);
    }
  }
}
