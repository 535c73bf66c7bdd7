package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Small replacement for Flipboard's bottom sheet, which no registry here serves: a layout that
 * shows one sheet view at its bottom, over its content, until the sheet is dismissed.
 */
public class BottomSheetLayout extends FrameLayout {

  private View sheetView;

  public BottomSheetLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void showWithSheetView(View view) {
    dismissSheet();
    sheetView = view;
    addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
  }

  public void dismissSheet() {
    if (sheetView != null) {
      removeView(sheetView);
      sheetView = null;
    }
  }
}
