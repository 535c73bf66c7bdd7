/*
 * Home screen showing all stickers in a three-column grid, with a toolbar menu for the About
 * screen and for sharing the app. Selections from both the options menu and the toolbar go through
 * one handler. Analytics calls for page views and foreground or background state run off the main
 * thread through executeBackgroundEvent. An app-indexing view action is started in onStart and
 * ended in onStop.
 */
package com.evtetec.stickers.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.comscore.analytics.comScore;
import com.evtetec.stickers.activity.utils.ActivityUtils;
import com.evtetec.stickers.adapter.AssetViewRecyclerAdapter;
import com.evtetec.stickers.application.StickersApplication;
import com.evtetec.stickers.mickey_goo.R;
import com.evtetec.stickers.service.StickerDataService;
import com.evtetec.stickers.view.GridRecyclerView;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;

public class AllStickersActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {
    private static final String TAG = AllStickersActivity.class.getSimpleName();

    @Bind(R.id.recycler_container)
    GridRecyclerView gridRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.setContentViewWithGCRetry(this, R.layout.activity_all_stickers);

        ButterKnife.bind(this);

        // Every item gets the same margin on all four sides, so neighbouring items are separated
        // by twice the margin and the outer edges by one margin.
        gridRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                final int margin = getResources().getDimensionPixelSize(R.dimen.item_margin);

                outRect.set(margin, margin, margin, margin);
            }
        });

        gridRecyclerView.setHasFixedSize(true);
        // The adapter receives the sticker list once here; setHasFixedSize tells the grid that
        // adapter changes don't alter its own size.
        gridRecyclerView.setAdapter(new AssetViewRecyclerAdapter(new StickerDataService(this).getStickers(), this));
        gridRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        setCustomSupportActionBar();

        executeBackgroundEvent(subscriber -> {
            StickersApplication.getDMO().logPageView("homepage");
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_dashboard_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return handleMenuItemSelected(menuItem);
    }

    private boolean handleMenuItemSelected(MenuItem menuItem) {
        // Only the About and Share items count as handled; any other id returns false so the
        // system or toolbar can handle it.
        boolean handled = false;


        switch (menuItem.getItemId()) {
            case R.id.dashboard_action_about:
                handled = true;
                startActivity(new Intent(this, AboutActivity.class));
                StickersApplication.getDMO().logNavigationEvent("top_menu/about", "homepage", "about");
                break;
            case R.id.dashboard_action_share_app:
                handled = true;
                shareApp();
                StickersApplication.getDMO().logNavigationEvent("top_menu/share", "homepage", "share");
                StickersApplication.getDMO().logGameEvent("share", "menu_share", "");
                break;
            default:
        }

        return handled;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return handleMenuItemSelected(menuItem);
    }

    /**
     * Builds one ACTION_SEND intent per app that accepts plain text, each pinned to that app's
     * package with a subject naming the app.
     */
    private void shareApp() {
        final List<Intent> targetedShareIntents = new ArrayList<>();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        final String shareAppText = getString(R.string.share_app_text, getString(R.string.app_name), getString(R.string.app_share_url));

        List<ResolveInfo> activityList = this.getPackageManager().queryIntentActivities(sharingIntent, 0);
        for (ResolveInfo app : activityList) {
            final String packageName = app.activityInfo.packageName;
            final Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
            targetedShareIntent.setType("text/plain");
            targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app_subject, getString(R.string.app_name)));

            // The one package compared by name gets only the share URL; every other app gets the
            // full text, which contains the app name and the URL.
            final String shareText = TextUtils.equals(packageName, "com.facebook.katana") ? getString(R.string.app_share_url) : shareAppText;
            targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            targetedShareIntent.setPackage(packageName);
            targetedShareIntents.add(targetedShareIntent);
        }

        // With no app able to receive text there is nothing to offer, so the method returns
        // without opening a chooser.
        if (targetedShareIntents.isEmpty()) {
            return;
        }
        // then use the created intent to start the activity
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share");
        // The first intent, removed from the list above, became the chooser's base, and the rest
        // go in as initial intents, so it is not listed twice. With three apps, one is the base
        // and two go into EXTRA_INITIAL_INTENTS.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
        startActivity(chooserIntent);
    }

    private Action getIndexApiAction() {
        // The same title and deep-link address are built for both start and end, so the ended
        // action matches the started one.
        return Actions.newView("Stickers", "com.evtetec.stickers.mickey_goo://all");
    }

    @Override
    protected void onStart() {
        super.onStart();
        FirebaseUserActions.getInstance().start(getIndexApiAction());
    }

    @Override
    protected void onStop() {
        // End is reported before super.onStop, mirroring onStart where start follows
        // super.onStart.
        FirebaseUserActions.getInstance().end(getIndexApiAction());
        super.onStop();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Foreground state is reported after resume completes; onPause reports background, so the
        // two alternate with each resume and pause.
        executeBackgroundEvent(subscriber -> {
            StickersApplication.getDMO().setAppInForeground();
            comScore.onEnterForeground();
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        executeBackgroundEvent(subscriber -> StickersApplication.getDMO().setAppInBackground());
    }

    private void setCustomSupportActionBar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(this);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Runs the given work on an io thread when subscribed. The empty handlers discard any result
     * and any error, including the one the 30-second timeout raises when the work does not
     * complete, so analytics failures never reach the caller.
     */
    private void executeBackgroundEvent(Observable.OnSubscribe<Void> f) {
        Observable.create(f)
                .timeout(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        voidVar -> {
                        },
                        error -> {
                        }
                );
    }

}
