/*
 * Tests the single-sticker screen, reached from a grid click or a deep link. Each test opens the
 * activity with an intent. It then checks the pager position, the page's counter text, the
 * previous and next buttons and the analytics navigation events, or it drives a share path. The
 * share paths are SMS to the default SMS app with a FileProvider copy, the bottom sheet app
 * picker, the toast when no app takes the sticker, and a GIF turned into an MP4 for a mail app.
 * The share directory is forgotten before each test, so file shares resolve inside that test's own
 * files dir.
 */
package com.evtetec.stickers.activity;

import static com.evtetec.stickers.Host.awaitLog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.stickers.Host;
import com.evtetec.stickers.ShadowMovie;
import com.evtetec.stickers.mickey_goo.R;
import com.evtetec.stickers.service.Sticker;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import okio.Okio;

@RunWith(RobolectricTestRunner.class)
public class FocusedStickerActivityTest {

  @Before
  public void forgetShareDirectory() {
    Host.forgetShareDirectory();
  }

  private static FocusedStickerActivity open(Intent intent) {
    return Robolectric.buildActivity(FocusedStickerActivity.class, intent).setup().get();
  }

  private static FocusedStickerActivity openLink(String link) {
    return open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
  }

  private static ViewPager pager(FocusedStickerActivity activity) {
    return activity.findViewById(R.id.single_sticker_pager);
  }

  /**
   * Reads the counter text of the page at the current item, for example 2/4 for position 1 of four
   * stickers.
   */
  private static String pageText(FocusedStickerActivity activity) {
    ViewPager pager = pager(activity);
    Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    return ((TextView) page.getView().findViewById(R.id.asset_item_text)).getText().toString();
  }

  @Test
  public void gridItemOpensItsSticker() throws Exception {
    AllStickersActivity grid = Robolectric.buildActivity(AllStickersActivity.class).setup().get();
    RecyclerView recycler = grid.findViewById(R.id.recycler_container);
    recycler.findViewHolderForAdapterPosition(1).itemView.performClick();

    Intent intent = shadowOf(grid).getNextStartedActivity();
    assertEquals(FocusedStickerActivity.class.getName(), intent.getComponent().getClassName());
    // The intent's data is the URI for the clicked position, 1, so the new activity opens on that
    // sticker.
    assertEquals(Sticker.uriForPosition(1), intent.getData());
    // The logged JSON escapes slashes, so sticker/1/hop appears as sticker\/1\/hop.
    assertTrue(awaitLog("DMOAnalytics", "navigation_action").contains("sticker\\/1\\/hop"));
    FocusedStickerActivity activity = open(intent);
    assertEquals(1, pager(activity).getCurrentItem());
    // Positions count from 0 but the counter from 1: position 1 of four shows 2/4.
    assertEquals("2/4", pageText(activity));
  }

  @Test
  public void linkOpensItsStickerAndABadLinkNothing() throws Exception {
    FocusedStickerActivity last = openLink("com.evtetec.stickers.mickey_goo://sticker/3");
    // The link path sticker/3 opens the last page, 4/4; next is hidden because nothing follows it.
    assertEquals(3, pager(last).getCurrentItem());
    assertEquals("4/4", pageText(last));
    assertEquals(View.VISIBLE, last.findViewById(R.id.previous_sticker_button).getVisibility());
    assertEquals(View.INVISIBLE, last.findViewById(R.id.next_sticker_button).getVisibility());

    // A position that is not a number leaves the activity without its pager layout and logs the
    // parse failure.
    FocusedStickerActivity bad = openLink("com.evtetec.stickers.mickey_goo://sticker/hop");
    assertNull(bad.findViewById(R.id.single_sticker_pager));
    awaitLog("FocusedStickerActivity", "Couldn't parse uri");
  }

  @Test
  public void buttonsPageOneStickerAndLogTheMove() throws Exception {
    FocusedStickerActivity activity = openLink("com.evtetec.stickers.mickey_goo://sticker/1");
    View previous = activity.findViewById(R.id.previous_sticker_button);
    View next = activity.findViewById(R.id.next_sticker_button);
    assertEquals(View.VISIBLE, previous.getVisibility());
    assertEquals(View.VISIBLE, next.getVisibility());

    // Moving from 1 back to 0 reaches the first sticker, so previous hides. The event names hop,
    // at position 1, as the origin and pulse, at position 0, as the target.
    previous.performClick();
    assertEquals(0, pager(activity).getCurrentItem());
    assertEquals(View.INVISIBLE, previous.getVisibility());
    String left = awaitLog("DMOAnalytics", "navigation_action");
    assertTrue(left, left.contains("\"button_pressed\":\"nav_left\",\"from_location\":\"sticker\\/hop\",\"to_location\":\"sticker\\/pulse\""));

    next.performClick();
    assertEquals(1, pager(activity).getCurrentItem());
    assertEquals(View.VISIBLE, previous.getVisibility());
    // The start text includes nav_right, so this wait skips the nav_left event logged earlier.
    assertTrue(awaitLog("DMOAnalytics", "navigation_action {\"button_pressed\":\"nav_right\"").contains("\"to_location\":\"sticker\\/hop\""));
  }

  @Test
  public void smsSendsACopyToTheDefaultSmsApp() throws Exception {
    // Makes com.example.sms the default SMS app, so the send intent is aimed at that package.
    ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
    FocusedStickerActivity activity = openLink("com.evtetec.stickers.mickey_goo://sticker/2");

    activity.findViewById(R.id.btn_sms).performClick();

    Intent send = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/png", send.getType());
    assertEquals("com.example.sms", send.getPackage());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The stream is a FileProvider URI for a copy of the sticker; its bytes must equal the asset
    // stickers/peak.png, which is sticker 2.
    assertEquals("com.evtetec.stickers.mickey_goo.fileprovider", stream.getAuthority());
    try (InputStream copy = activity.getContentResolver().openInputStream(stream);
         InputStream asset = activity.getAssets().open("stickers/peak.png")) {
      assertArrayEquals(Okio.buffer(Okio.source(asset)).readByteArray(), Okio.buffer(Okio.source(copy)).readByteArray());
    }
  }

  @Test
  public void shareListsTheAppsThatTakeTheStickerAndStartsThePickedOne() throws Exception {
    Host.installApp("com.example.chat", Intent.ACTION_SEND, "image/png");
    FocusedStickerActivity activity = openLink("com.evtetec.stickers.mickey_goo://sticker/2");

    activity.findViewById(R.id.btn_share).performClick();

    ViewGroup sheet = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottomsheet)).getChildAt(1);
    assertTrue(sheet instanceof IntentPickerSheetView);
    // With one app that takes image/png installed, the sheet has two children, and the one at
    // index 1 is the entry clicked below.
    assertEquals(2, sheet.getChildCount());
    sheet.getChildAt(1).performClick();
    Intent send = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.example.chat", send.getComponent().getPackageName());
    assertEquals("image/png", send.getType());
    // Here the stream is the sticker's own provider URI, not a FileProvider copy as on the SMS
    // path.
    assertEquals(Sticker.uriForPosition(2), send.getParcelableExtra(Intent.EXTRA_STREAM));
    // Picking an app dismisses the sheet and leaves only the bottomsheet's first child.
    assertEquals(1, ((ViewGroup) activity.findViewById(R.id.bottomsheet)).getChildCount());
  }

  @Test
  public void shareWithNoAppShowsTheToast() {
    FocusedStickerActivity activity = openLink("com.evtetec.stickers.mickey_goo://sticker/2");

    activity.findViewById(R.id.btn_share).performClick();

    // No installed app takes image/png, so a toast shows and no sheet is added.
    assertEquals(activity.getString(R.string.share_no_apps_found), ShadowToast.getTextOfLatestToast());
    assertEquals(1, ((ViewGroup) activity.findViewById(R.id.bottomsheet)).getChildCount());
  }

  @Test
  @Config(shadows = ShadowMovie.class)
  public void gifToAMailAppGoesAsVideo() throws Exception {
    // A mail app that declares image/gif; the test expects the activity to send it video/mp4
    // instead.
    Host.installApp("com.google.android.gm", Intent.ACTION_SEND, "image/gif");
    FocusedStickerActivity activity = openLink("com.evtetec.stickers.mickey_goo://sticker/0");
    activity.findViewById(R.id.btn_share).performClick();

    ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottomsheet)).getChildAt(1)).getChildAt(1).performClick();
    // activity_layout is shown while the video is being made.
    assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_layout).getVisibility());

    // The MP4 is written off the main thread, so this polls the looper until the send intent has
    // started. With an 800 ms shadow movie, the video holds eight frames.
    Intent send = Host.await(() -> shadowOf(activity).getNextStartedActivity(), "started activity");
    assertEquals("video/mp4", send.getType());
    Uri video = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("com.evtetec.stickers.mickey_goo.fileprovider", video.getAuthority());
    // The video is a .mp4 file in the share directory that FileProvider serves.
    assertTrue(video.getPath().endsWith(".mp4"));
    // The layout is hidden again once the video is ready and sent.
    assertEquals(View.GONE, activity.findViewById(R.id.activity_layout).getVisibility());
  }
}
