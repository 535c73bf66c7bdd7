package com.evtetec.stickers.behavior;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evtetec.stickers.mickey_goo.R;

/**
 * Custom Behavior to allow a view to smoothly transition between non-overlapping views and an overlapping one.
 * Use to allow a view to be associated with a Toolbar and collapse behind the ToolBar when the parent view scrolls upward.
 */
public class CollapsingImageBehavior extends AppBarLayout.ScrollingViewBehavior {

  private static final float EXPANDED_IMAGE_HEIGHT_RATIO = 0.5f; // allow image to occupy 50% of available height when fully expanded
  private static final float COLLAPSED_IMAGE_TRANSITION_THRESHOLD = 0.2f; // threshold at which collapsed foreground has fully replaced expanded foreground

  private Activity activity;

  public CollapsingImageBehavior() {
  }

  /**
   * Only this constructor sets activity, and the cast throws unless the layout context is an
   * Activity. The no-arg constructor leaves activity null, which every height helper needs.
   */
  public CollapsingImageBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
    activity = (Activity) context;
  }

  /**
   * Adjusts image sizes and fades first, then returns the superclass result so the scrolling view
   * is still offset below the bar.
   */
  @Override
  public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
    onDependentViewChanged(child, dependency);

    return super.onDependentViewChanged(parent, child, dependency);
  }

  private void onDependentViewChanged(View child, View dependency) {
    ImageView collapsedImageView = dependency.findViewById(R.id.toolbar_foreground_collapsed);
    ImageView expandedImageView = dependency.findViewById(R.id.toolbar_foreground_expanded);
    ImageView backgroundImageView = dependency.findViewById(R.id.toolbar_background);

    // A 1920 px screen gives 960; with a 72 px status bar both images get 888 px.
    float maximumBarHeight = getScreenHeight() * EXPANDED_IMAGE_HEIGHT_RATIO;
    backgroundImageView.getLayoutParams().height = (int) maximumBarHeight - getStatusBarHeight(); // shift up to avoid overlapping status bar
    expandedImageView.getLayoutParams().height = (int) maximumBarHeight - getStatusBarHeight();

    float minimumY = getToolbarHeight();
    float yRange = maximumBarHeight - minimumY;

    // The ratio is 0 when the child sits at the toolbar's bottom and 1 at the full bar height.
    // With minimumY 240 and yRange 720, y=312 gives 0.1, scaled to 0.5, so both images are half
    // opaque. From y=384 up, the expanded image is fully shown.
    float alphaRatio = (child.getY() - minimumY) / yRange;
    float adjustedAlphaRatio = Math.min(alphaRatio / COLLAPSED_IMAGE_TRANSITION_THRESHOLD, 1);
    float bounded = Math.max(adjustedAlphaRatio, 0);

    collapsedImageView.setAlpha(1 - bounded);
    expandedImageView.setAlpha(bounded);

    // Center the collapsed image horizontally within the toolbar
    View toolbar = dependency.findViewById(R.id.toolbar);
    // A 1080 px toolbar and a 300 px image give x = 390.
    int targetCollapsedForegroundImageMargin = toolbar.getWidth() / 2 - collapsedImageView.getWidth() / 2;
    collapsedImageView.setX(targetCollapsedForegroundImageMargin);
  }

  private int getScreenHeight() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    return displayMetrics.heightPixels;
  }

  /**
   * Includes the status bar height. The constant is used only when the theme doesn't resolve
   * actionBarSize.
   */
  private int getToolbarHeight() {
    int statusBarHeight = getStatusBarHeight();

    TypedValue tv = new TypedValue();
    int defaultActionBarSize = 186 + statusBarHeight;
    if (activity.getTheme().resolveAttribute(android.support.design.R.attr.actionBarSize, tv, true)) {
      defaultActionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics()) + statusBarHeight;
    }

    return defaultActionBarSize;
  }

  private int getStatusBarHeight() {
    Rect r = new Rect();
    Window w = activity.getWindow();
    w.getDecorView().getWindowVisibleDisplayFrame(r);
    // The top of the visible frame is the space taken by the status bar.
    return r.top;
  }
}
