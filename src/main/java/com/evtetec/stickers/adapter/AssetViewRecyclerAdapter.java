/*
 * Feeds a list of stickers into a RecyclerView grid, inflating asset_item_view for each cell and
 * wrapping it in a StickerViewHolder. Data is bound when a holder's view attaches to the window,
 * not in onBindViewHolder: the sticker is stored, handed to the AssetView, playback is started and
 * a click listener is set. On detach the holder is unwound in reverse: playback is stopped through
 * the activity, the listener is removed, and both the stored sticker and the AssetView's sticker
 * are cleared.
 */
package com.evtetec.stickers.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.stickers.mickey_goo.R;
import com.evtetec.stickers.service.Sticker;

import java.util.List;

/**
 * Concrete implementation of RecyclerView.Adapter that creates and binds a grid view UI to a
 * StickerViewHolder.
 */
public class AssetViewRecyclerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
    private static final String TAG = AssetViewRecyclerAdapter.class.getSimpleName();

    /**
     * Backing list: its size is the item count, and attached holders look up their sticker in it
     * by adapter position.
     */
    private final List<Sticker> stickers;
    /**
     * May be null, in which case detaching skips stopping the AssetView.
     */
    private final Activity activity;

    public AssetViewRecyclerAdapter(final List<Sticker> stickers, final Activity activity) {
        this.stickers = stickers;
        this.activity = activity;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        Context context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.asset_item_view, viewGroup, false);
        return StickerViewHolder.getInstance(view, context);
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder stickerViewHolder, final int position) {

    }

    @Override
    public void onViewAttachedToWindow(final StickerViewHolder stickerViewHolder) {
        Log.d(TAG, "onViewAttachedToWindow; pos:" + stickerViewHolder.getAdapterPosition());

        // pass required data to the view holder
        final Sticker sticker = stickers.get(stickerViewHolder.getAdapterPosition());
        // bindViewData must come before handleAssetData, because handleAssetData only pushes the
        // stored sticker when it is non-null.
        stickerViewHolder.bindViewData(sticker);
        stickerViewHolder.handleAssetData();
        stickerViewHolder.startView();

        // add click listener
        final View.OnClickListener onClickListener = stickerViewHolder.getOnClickListener(stickerViewHolder.getAdapterPosition());
        if (onClickListener != null) {
            stickerViewHolder.itemView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(final StickerViewHolder stickerViewHolder) {
        Log.d(TAG, "onViewDetachedFromWindow; pos:" + stickerViewHolder.getAdapterPosition());
        if (activity != null) {
            // Stopping playback is the only detach step that depends on an activity being present.
            activity.runOnUiThread(() -> stickerViewHolder.resetView());
        }

        // remove bindView, click listener and reset data
        stickerViewHolder.itemView.setOnClickListener(null);
        stickerViewHolder.bindViewData(null);
        stickerViewHolder.reset();
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
}
