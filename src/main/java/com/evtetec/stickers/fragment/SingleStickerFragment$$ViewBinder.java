/*
 * Binds SingleStickerFragment's two view fields from an inflated layout and clears them again.
 * bind looks each view up by ID through the Finder as a required view, then casts it to the
 * field's type. unbind nulls both fields so the fragment keeps no view references after
 * ButterKnife.unbind.
 */
package com.evtetec.stickers.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtetec.stickers.mickey_goo.R;
import com.evtetec.stickers.view.AssetView;

public class SingleStickerFragment$$ViewBinder<T extends SingleStickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.asset_item_share_view, "field 'assetView'");
    target.assetView = finder.castView(view, R.id.asset_item_share_view, "field 'assetView'");
    view = finder.findRequiredView(source, R.id.asset_item_text, "field 'textView'");
    target.textView = finder.castView(view, R.id.asset_item_text, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.assetView = null;
    target.textView = null;
  }
}
