package com.flipboard.bottomsheet.commons;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small replacement for Flipboard's intent picker sheet, which no registry here serves: under its
 * title it lists, by label, the apps that resolve the intent; a tap on one hands it to the
 * listener.
 */
public class IntentPickerSheetView extends LinearLayout {

  public interface OnIntentPickedListener {
    void onIntentPicked(ActivityInfo activityInfo);
  }

  /** An app that resolves the intent. */
  public static class ActivityInfo {
    public final String label;
    public final ComponentName componentName;

    ActivityInfo(String label, ComponentName componentName) {
      this.label = label;
      this.componentName = componentName;
    }

    /** A copy of the intent aimed at this app. */
    public Intent getConcreteIntent(Intent intent) {
      return new Intent(intent).setComponent(componentName);
    }
  }

  public IntentPickerSheetView(Context context, Intent intent, String title, OnIntentPickedListener listener) {
    super(context);
    setOrientation(VERTICAL);
    setBackgroundColor(Color.WHITE);
    addRow(title);

    PackageManager packageManager = context.getPackageManager();
    for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
      ActivityInfo activityInfo = new ActivityInfo(resolveInfo.loadLabel(packageManager).toString(),
          new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
      addRow(activityInfo.label).setOnClickListener(view -> listener.onIntentPicked(activityInfo));
    }
  }

  private TextView addRow(String text) {
    TextView row = new TextView(getContext());
    row.setText(text);
    row.setTextColor(Color.BLACK);
    row.setPadding(48, 32, 48, 32);
    addView(row);
    return row;
  }
}
