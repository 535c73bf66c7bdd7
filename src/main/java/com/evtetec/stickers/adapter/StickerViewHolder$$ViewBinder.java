/*
 * Looks up the holder's frame layout and asset view by resource id in the given source, casts
 * them, and assigns them to the holder's package-visible fields. If either view is missing, the
 * lookup fails and names the field. unbind nulls both fields again.
 */
package com.evtetec.stickers.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.evtetec.stickers.mickey_goo.R;

public class StickerViewHolder$$ViewBinder<T extends StickerViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.asset_item_frame_layout, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.asset_item_frame_layout, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.asset_item_view, "field 'assetView'");
    target.assetView = finder.castView(view, R.id.asset_item_view, "field 'assetView'");
  }

  @Override public void unbind(T target) {
    target.frameLayout = null;
    target.assetView = null;
  }
}
