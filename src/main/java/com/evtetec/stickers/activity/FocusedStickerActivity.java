/*
 * Shows stickers one per page in a swipeable pager and lets the user send the current one by SMS
 * or share it through an app picker. onCreate resolves the starting sticker from the intent URI,
 * inflates and binds the layout, then wires the adapter, arrow buttons and share buttons. A
 * page-change listener keeps lastPosition to log left or right navigation and to refresh arrow
 * visibility. The share button grants URI read access to every app that can take the sticker. For
 * two mail packages it builds an mp4 on a background thread before starting the chosen app. The
 * bound view fields are only usable after ButterKnife.bind in onCreate.
 */
package com.evtetec.stickers.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArraySet;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtetec.stickers.activity.utils.ActivityUtils;
import com.evtetec.stickers.application.StickersApplication;
import com.evtetec.stickers.fragment.SingleStickerFragment;
import com.evtetec.stickers.mickey_goo.R;
import com.evtetec.stickers.service.Sticker;
import com.evtetec.stickers.service.StickerDataService;
import com.evtetec.stickers.util.Mp4Creator;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * An activity for viewing a {@link Sticker} in isolation.
 * <p>
 * The {@link Sticker} is selected by the intent's data URI: either its
 * {@link Sticker#getContentProviderUri()} or a URI whose last path segment is its index.
 */
public class FocusedStickerActivity extends FragmentActivity {

    private static final String TAG = FocusedStickerActivity.class.getSimpleName();
    @Bind(R.id.btn_sms)
    View smsButton;
    @Bind(R.id.btn_share)
    View shareButton;
    @Bind(R.id.activity_layout)
    RelativeLayout activityLayout;
    @Bind(R.id.asset_prep_animation)
    ImageView assetPrepAnimationImageView;
    @Bind(R.id.previous_sticker_button)
    ImageButton previousButton;
    @Bind(R.id.next_sticker_button)
    ImageButton nextButton;
    @Bind(R.id.single_sticker_pager)
    ViewPager singleStickerViewPager;

    /**
     * Index of the page last seen by the listener; comparing it with a newly selected index picks
     * nav_right or nav_left.
     */
    private int lastPosition;
    /**
     * Created in onCreate and shared by the pager adapter, the page listener and both share
     * handlers.
     */
    private StickerDataService stickerDataService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        stickerDataService = new StickerDataService(this);
        Sticker initialSticker;
        // The content provider and view link URI forms are tried first; the index in the last
        // segment is the fallback.
        Sticker stickerWithContentProviderUri = stickerDataService.stickerWithContentProviderUri(uri);
        if (stickerWithContentProviderUri != null) {
            initialSticker = stickerWithContentProviderUri;
        } else {
            int position;
            try {
                // For example, a URI ending in "/3" selects the sticker at index 3. A non-numeric
                // segment logs the error and returns before any layout is set or bound.
                position = Integer.parseInt(uri.getLastPathSegment());
                initialSticker = stickerDataService.stickerAtIndex(position);
            } catch (NumberFormatException e) {
                Log.e(TAG, "Couldn't parse uri: " + uri);
                return;
            }
        }
        
        // The content view must be set before ButterKnife.bind, because bind looks up the
        // annotated fields inside this layout.
        ActivityUtils.setContentViewWithGCRetry(this, R.layout.activity_focused_sticker);
        ButterKnife.bind(this);

        PagerAdapter adapter = new StickerFragmentStatePagerAdapter(stickerDataService, getSupportFragmentManager());
        singleStickerViewPager.setAdapter(adapter);
        // Uses the sticker's position as the pager index, so getPosition must agree with the
        // adapter's indexing.
        singleStickerViewPager.setCurrentItem(initialSticker.getPosition());
        // Reads the pager's current item, so it has to run after setCurrentItem.
        updateButtonVisibility();

        int indicatorColor = ContextCompat.getColor(this, R.color.focused_activity_indicator_color);
        // SRC_IN keeps each arrow's shape and alpha but replaces its colour with the indicator
        // colour.
        previousButton.getDrawable().setColorFilter(indicatorColor, PorterDuff.Mode.SRC_IN);
        nextButton.getDrawable().setColorFilter(indicatorColor, PorterDuff.Mode.SRC_IN);

        configureMessagingButton(this);
        configureShareButton(this);

        // Each arrow moves the pager one page; the visibility update that follows comes from
        // onPageSelected.
        previousButton.setOnClickListener(view -> singleStickerViewPager.arrowScroll(View.FOCUS_LEFT));
        nextButton.setOnClickListener(view -> singleStickerViewPager.arrowScroll(View.FOCUS_RIGHT));
        // The listener is added after setCurrentItem above, so the initial jump fires no
        // onPageSelected; lastPosition starts at the initial sticker.
        lastPosition = initialSticker.getPosition();
        singleStickerViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // If the same page is reselected, nothing is logged, but lastPosition and the
                // buttons are still refreshed.
                if (position > lastPosition) {
                    logNavigation("nav_right", position);
                } else if (position < lastPosition) {
                    logNavigation("nav_left", position);
                }
                lastPosition = position;
                updateButtonVisibility();
            }

            // Runs before lastPosition is updated, so the first ID is the page being left. Moving
            // from 2 to 3 logs nav_right with the IDs of stickers 2 and 3.
            private void logNavigation(String action, int position) {
                StickersApplication.getDMO().logNavigationEvent(action,
                    stickerDataService.stickerAtIndex(lastPosition).getAnalyticsID(),
                    stickerDataService.stickerAtIndex(position).getAnalyticsID());
            }
        });

        // Only the initial sticker gets a page-view event; later swipes are logged as navigation.
        StickersApplication.getDMO().logStickerPageView(initialSticker);
    }

    /**
     * With 5 stickers, page 0 hides "previous" and page 4 hides "next". INVISIBLE keeps the
     * arrow's space in the layout, so the pager doesn't shift.
     */
    private void updateButtonVisibility() {
        int position = singleStickerViewPager.getCurrentItem();
        previousButton.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(position >= stickerDataService.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    private void configureMessagingButton(Context context) {
        smsButton.setOnClickListener(view -> {
            Log.d(TAG, "Share via SMS");
            Sticker sticker = getCurrentSticker(stickerDataService);
            // The file is copied to a directory other apps can read, and the returned URI goes
            // into EXTRA_STREAM.
            Uri targetFileUri = sticker.copyToAccessibleDirectory(context);

            final Intent shareIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                shareIntent = new Intent(Intent.ACTION_SEND);
            } else {
                shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse("sms://"));
            }
            shareIntent.setType(sticker.getMimeType());
            shareIntent.putExtra(Intent.EXTRA_STREAM, targetFileUri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String packageName = Telephony.Sms.getDefaultSmsPackage(context);
                // With no default SMS package, the intent stays untargeted and the system chooses
                // the handler.
                if (packageName != null) {
                    shareIntent.setPackage(packageName);
                }
            }

            StickersApplication.getDMO().logStickerShare("sticker_send", sticker);
            Log.d(TAG, "configureMessagingButton: shareIntent: " + shareIntent);
            context.startActivity(shareIntent);
        });
    }

    private void configureShareButton(Context context) {
        shareButton.setOnClickListener(view -> {
            Log.d(TAG, "Share to intent");
            Sticker sticker = getCurrentSticker(stickerDataService);

            final Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            // Share the sticker through its content provider URI in EXTRA_STREAM.
            Uri contentProviderUri = sticker.getContentProviderUri();
            shareIntent.setType(sticker.getMimeType());
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentProviderUri);

            // Use packagemanager to derive target apps.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfoList == null || resInfoList.size() < 1) {
                Toast.makeText(this, getResources().getString(R.string.share_no_apps_found), Toast.LENGTH_LONG).show();
            } else {
                // Grant read access to the URI for all apps that can share the content.
                for (ResolveInfo resolveInfo : resInfoList) {
                    // Permission is granted before the picker opens, so whichever app the user
                    // picks can already read the content URI.
                    grantUriPermission(resolveInfo.activityInfo.packageName, contentProviderUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // Show intent picker
                final BottomSheetLayout bottomSheet = findViewById(R.id.bottomsheet);
                IntentPickerSheetView intentPickerSheet = new IntentPickerSheetView(FocusedStickerActivity.this, shareIntent, getResources().getString(R.string.share_intent_send_to), activityInfo -> {
                    bottomSheet.dismissSheet();
                    // The concrete intent is addressed to the picked component, which
                    // intentWantsVideo reads through getComponent.
                    Intent concreteIntent = activityInfo.getConcreteIntent(shareIntent);
                    // Video is used only when the target package is in the video set and the
                    // sticker supports translation. Every other pick starts the original image
                    // share.
                    if (intentWantsVideo(concreteIntent) && sticker.supportsVideoTranslation()) {
                        convertToVideoAndStartActivity(concreteIntent, sticker, context);
                    } else {
                        startActivity(concreteIntent);
                    }
                });

                bottomSheet.showWithSheetView(intentPickerSheet);

                // Logged when the picker opens, not when an app is chosen.
                StickersApplication.getDMO().logStickerShare("sticker_share_expand", sticker);
            }
        });
    }

    /**
     * Returns whether the intent's target app should receive the sticker as a video.
     */
    private boolean intentWantsVideo(Intent intent) {
        // Packages that get the sticker as a video instead of an image
        Set<String> thirdPartyPackagesRequiringVideo = new ArraySet<>();
        // Gmail
        thirdPartyPackagesRequiringVideo.add("com.google.android.gm");
        // Inbox
        thirdPartyPackagesRequiringVideo.add("com.google.android.apps.inbox");
        return thirdPartyPackagesRequiringVideo.contains(intent.getComponent().getPackageName());
    }

    /**
     * Converts the current share action to a video version and starts the activity with
     * the shared video file via {@link Intent#EXTRA_STREAM}.
     */
    private void convertToVideoAndStartActivity(final Intent shareIntent, final Sticker sticker, final Context context) {
        // Shows the overlay with its frame animation while the mp4 is built; the cast below needs
        // the image view's drawable to be an AnimationDrawable.
        activityLayout.setVisibility(View.VISIBLE);
        final AnimationDrawable loadingAnimation = (AnimationDrawable)assetPrepAnimationImageView.getDrawable();
        loadingAnimation.start();

        // Encoding runs on AsyncTask's background executor. Hiding the overlay and starting the
        // activity are posted back to the UI thread, since views may only change there.
        AsyncTask.execute(() -> {
            Mp4Creator mp4Creator = new Mp4Creator();
            final File videoFile = mp4Creator.createMp4FromSticker(context, sticker);
            runOnUiThread(() -> {
                loadingAnimation.stop();
                activityLayout.setVisibility(View.GONE);
                // If no video file was produced, the intent still starts with the original image
                // stream and MIME type.
                if (videoFile != null) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(context, "com.evtetec.stickers.mickey_goo.fileprovider", videoFile));
                    shareIntent.setType("video/mp4");
                }
                startActivity(shareIntent);
            });
        });
    }

    private Sticker getCurrentSticker(StickerDataService stickerDataService) {
        // The pager's current page index doubles as the sticker index in the data service.
        return stickerDataService.stickerAtIndex(singleStickerViewPager.getCurrentItem());
    }

    /**
     * Builds one SingleStickerFragment per page from its index alone; the page count comes from
     * the data service. FragmentStatePagerAdapter drops off-screen fragments and keeps only their
     * saved state.
     */
    private class StickerFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        private final StickerDataService stickerDataService;

        StickerFragmentStatePagerAdapter(StickerDataService stickerDataService, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.stickerDataService = stickerDataService;
        }

        @Override
        public Fragment getItem(int position) {
            return SingleStickerFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return stickerDataService.getCount();
        }
    }
}
