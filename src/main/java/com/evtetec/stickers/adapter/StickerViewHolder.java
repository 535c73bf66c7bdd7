/*
 * Holds one grid cell: a FrameLayout with a fixed height and the AssetView inside it. The adapter
 * drives it in order. bindViewData stores a sticker, handleAssetData hands it to the AssetView,
 * and startView starts it. On detach, resetView stops it, bindViewData(null) clears the stored
 * sticker and reset clears the AssetView's sticker. Its click listener opens the focused sticker
 * screen for a position and logs a navigation event.
 */
package com.evtetec.stickers.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtetec.stickers.activity.FocusedStickerActivity;
import com.evtetec.stickers.application.StickersApplication;
import com.evtetec.stickers.mickey_goo.R;
import com.evtetec.stickers.service.Sticker;
import com.evtetec.stickers.service.StickerDataService;
import com.evtetec.stickers.view.AssetView;

/**
 * Concrete implementation of RecyclerView.ViewHolder that supplies an UI to the
 * AssetViewRecyclerAdapter.
 */
public class StickerViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = StickerViewHolder.class.getSimpleName();

    private final Context context;

    @Bind(R.id.asset_item_frame_layout)
    FrameLayout frameLayout;
    @Bind(R.id.asset_item_view)
    AssetView assetView;

    private Sticker sticker;

    private StickerViewHolder(final View v, final Context context) {
        super(v);
        this.context = context;
        // Binding has to run before frameLayout is used below, since it is what assigns the
        // annotated fields.
        ButterKnife.bind(this, v);

        // The dimension resource is converted to pixels and truncated to int, while the width
        // fills the parent.
        final int heightPixels = (int) context.getResources().getDimension(R.dimen.grid_asset_view_height);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPixels));
    }

    static StickerViewHolder getInstance(final View v, final Context context) {
        return new StickerViewHolder(v, context);
    }

    /**
     * Does nothing when no sticker has been stored, so the AssetView keeps whatever sticker it
     * had.
     */
    void handleAssetData() {
        if (sticker != null) {
            assetView.setSticker(sticker);
        }
    }

    void startView() {
        assetView.start();
    }

    void resetView() {
        assetView.stop();
    }

    void reset() {
        assetView.setSticker(null);
    }

    @Nullable
    View.OnClickListener getOnClickListener(final int position) {

        // Each click reloads the sticker at the captured index through a new StickerDataService
        // instead of using the bound sticker field, and builds its URI from the same index.
        return view -> {
            Uri stickerUri = Sticker.uriForPosition(position);

            StickerDataService stickerDataService = new StickerDataService(context);
            Sticker currentSticker = stickerDataService.stickerAtIndex(position);

            Intent intent = new Intent(Intent.ACTION_VIEW, stickerUri, context,
                    FocusedStickerActivity.class);
            context.startActivity(intent);
            String location = "homepage";
            String to = currentSticker.getAnalyticsID();
            // The event records a move from the fixed location "homepage" to the sticker's
            // analytics id, using the sticker's action id as the action.
            StickersApplication.getDMO().logNavigationEvent(currentSticker.getAnalyticsActionID(), location, to);

        };
    }

    /**
     * Used only in log output; it falls back to the adapter position when no sticker is stored,
     * for example before the first bind.
     */
    private String getViewHolderId() {
        return sticker != null ? sticker.getID() : String.valueOf(getAdapterPosition());
    }

    void bindViewData(@Nullable Sticker newSticker) {
        Log.d(TAG, "bindViewData:" + getViewHolderId());
        this.sticker = newSticker;
    }
}
