/*
 * Drives AboutActivity under Robolectric. It checks the version text and that the custom action
 * bar title uses a non-default typeface, then follows the privacy link. Clicking the link only
 * shows a dialog; nothing starts until the positive button is pressed. After that a VIEW intent
 * for the policy URL starts and an analytics navigation_action event is logged. awaitLog waits for
 * that event because it may be written from another thread.
 */
package com.evtetec.stickers.activity;

import static com.evtetec.stickers.Host.awaitLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.TextView;

import com.evtetec.stickers.mickey_goo.R;
import com.evtetec.stickers.view.FontView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

  @Test
  public void showsVersionAndOpensALinkOnlyAfterOk() throws Exception {
    AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

    assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.aboutVersionTextView)).getText().toString());
    FontView title = activity.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
    assertEquals("About", title.getText().toString());
    // Shows that a custom font was applied: DEFAULT would mean the FontView kept the plain system
    // face.
    assertNotEquals(Typeface.DEFAULT, title.getTypeface());

    activity.findViewById(R.id.privacyPolicyTextView).performClick();
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // While the dialog is only showing, no activity may have been started.
    assertNull(shadowOf(activity).getNextStartedActivity());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs main-looper work posted by the button click before the started activity is read.
    shadowOf(Looper.getMainLooper()).idle();

    Intent browser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("https://www.evtetec.com/privacy", browser.getDataString());
    // awaitLog returns the whole message, whose JSON must name privacy_policy as the pressed
    // button.
    assertTrue(awaitLog("DMOAnalytics", "navigation_action").contains("\"button_pressed\":\"privacy_policy\""));
  }
}
