/*
 * Tests the sticker grid screen with ShadowMovie in place of Movie, so GIF stickers get a movie.
 * The first test checks the grid against the four-sticker manifest, how cells are rendered and
 * cached, the toolbar, and the collapsing header. It then checks the app-indexing and analytics
 * events across a pause and stop. The second test installs two share targets and reads the
 * chooser's intents by package. The third checks that the about menu starts AboutActivity.
 */
package com.evtetec.stickers.activity;

import static com.evtetec.stickers.Host.awaitLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Movie;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.evtetec.diteccommon.cache.ContextCacheService;
import com.evtetec.stickers.Host;
import com.evtetec.stickers.ShadowMovie;
import com.evtetec.stickers.behavior.CollapsingImageBehavior;
import com.evtetec.stickers.mickey_goo.R;
import com.evtetec.stickers.view.GifView;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMovie.class)
public class AllStickersActivityTest {

  @Test
  public void gridShowsEveryStickerOfTheManifest() throws Exception {
    ActivityController<AllStickersActivity> controller = Robolectric.buildActivity(AllStickersActivity.class).setup();
    AllStickersActivity activity = controller.get();
    RecyclerView grid = activity.findViewById(R.id.recycler_container);

    // Four stickers in the manifest give four cells, laid out in three columns.
    assertEquals(4, grid.getAdapter().getItemCount());
    assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    // Position 0 is a GIF sticker shown by a GifView; position 2 is a still image whose ImageView
    // has a drawable.
    assertTrue(assetChild(grid, 0) instanceof GifView);
    assertTrue(((ImageView) assetChild(grid, 2)).getDrawable() != null);
    // getInstance returns the cache that already exists for GifView, so these size arguments are
    // ignored. The movie for pulse, sticker 0, was put there while the grid loaded.
    assertTrue(ContextCacheService.getInstance(activity, GifView.class, 40, 0x10, 8).get("pulse") instanceof Movie);
    assertNotNull(activity.getSupportActionBar());
    assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.dashboard_action_about));
    assertTrue(((CoordinatorLayout.LayoutParams) grid.getLayoutParams()).getBehavior() instanceof CollapsingImageBehavior);
    // The behavior sized the header to half the screen
    View header = activity.findViewById(R.id.toolbar_background);
    // A height different from the header_height resource shows that the behavior changed the
    // layout params.
    assertNotEquals(activity.getResources().getDimensionPixelSize(R.dimen.header_height), header.getLayoutParams().height);

    Action view = Actions.newView("Stickers", "com.evtetec.stickers.mickey_goo://all");
    // Counted rather than only checked for presence, so the stop below can be shown to end exactly
    // one open view action.
    int open = Collections.frequency(FirebaseUserActions.getInstance().getOpenActions(), view);
    assertTrue(open > 0);
    assertTrue(awaitLog("DMOAnalytics", "page_view").contains("homepage"));
    // Waits for the foreground event first, so the background event awaited after the stop is
    // known to come from it.
    awaitLog("DMOAnalytics", "app_foreground");
    controller.pause().stop();
    awaitLog("DMOAnalytics", "app_background");
    // Stopping ends the view action, so one fewer open action remains.
    assertEquals(open - 1, Collections.frequency(FirebaseUserActions.getInstance().getOpenActions(), view));
  }

  /**
   * The cell's asset_item_view holds the rendered sticker as its first child.
   * findViewHolderForAdapterPosition returns null for a cell that is not laid out, so only cells
   * that are on screen can be read this way.
   */
  private static View assetChild(RecyclerView grid, int position) {
    return ((android.view.ViewGroup) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.asset_item_view)).getChildAt(0);
  }

  @Test
  public void shareAppGivesFacebookTheUrlAndOthersTheText() throws Exception {
    // Two text/plain SEND targets, so the chooser carries one intent per package.
    Host.installApp("com.facebook.katana", Intent.ACTION_SEND, "text/plain");
    Host.installApp("com.example.notes", Intent.ACTION_SEND, "text/plain");
    AllStickersActivity activity = Robolectric.buildActivity(AllStickersActivity.class).setup().get();

    assertTrue(shadowOf(activity).clickMenuItem(R.id.dashboard_action_share_app));

    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Map<String, String> texts = new HashMap<>();
    // The chooser's main intent is in EXTRA_INTENT and the others are in EXTRA_INITIAL_INTENTS.
    // Collecting them by package makes the test independent of their order.
    Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    texts.put(first.getPackage(), first.getStringExtra(Intent.EXTRA_TEXT));
    for (Parcelable other : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
      texts.put(((Intent) other).getPackage(), ((Intent) other).getStringExtra(Intent.EXTRA_TEXT));
    }
    String url = activity.getString(R.string.app_share_url);
    // Facebook gets the bare URL; the other app gets share_app_text with the app name and URL
    // filled in.
    assertEquals(url, texts.get("com.facebook.katana"));
    assertEquals(activity.getString(R.string.share_app_text, activity.getString(R.string.app_name), url), texts.get("com.example.notes"));
  }

  @Test
  public void aboutMenuOpensAbout() {
    AllStickersActivity activity = Robolectric.buildActivity(AllStickersActivity.class).setup().get();

    assertTrue(shadowOf(activity).clickMenuItem(R.id.dashboard_action_about));

    // Only the started component is checked, not the About screen's contents.
    assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }
}
