/*
 * Copies the views declared by the sticker activity's layout into its package-private fields when
 * bind runs, and clears those fields again when unbind runs. The same field and id pairs appear in
 * both methods, so adding a bound view means adding it to each of them.
 */
package com.evtetec.stickers.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.evtetec.stickers.mickey_goo.R;

@SuppressWarnings({"all"})
public class FocusedStickerActivity$$ViewBinder<T extends FocusedStickerActivity> implements ButterKnife.ViewBinder<T> {
  // Each lookup goes through findRequiredView, which fails on a missing id and quotes the field
  // description in its error. Only the typed fields go through castView; smsButton and shareButton
  // are declared as plain View and take the result directly.
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_sms, "field 'smsButton'");
    target.smsButton = view;
    view = finder.findRequiredView(source, R.id.btn_share, "field 'shareButton'");
    target.shareButton = view;
    view = finder.findRequiredView(source, R.id.activity_layout, "field 'activityLayout'");
    target.activityLayout = finder.castView(view, R.id.activity_layout, "field 'activityLayout'");
    view = finder.findRequiredView(source, R.id.asset_prep_animation, "field 'assetPrepAnimationImageView'");
    target.assetPrepAnimationImageView = finder.castView(view, R.id.asset_prep_animation, "field 'assetPrepAnimationImageView'");
    view = finder.findRequiredView(source, R.id.previous_sticker_button, "field 'previousButton'");
    target.previousButton = finder.castView(view, R.id.previous_sticker_button, "field 'previousButton'");
    view = finder.findRequiredView(source, R.id.next_sticker_button, "field 'nextButton'");
    target.nextButton = finder.castView(view, R.id.next_sticker_button, "field 'nextButton'");
    view = finder.findRequiredView(source, R.id.single_sticker_pager, "field 'singleStickerViewPager'");
    target.singleStickerViewPager = finder.castView(view, R.id.single_sticker_pager, "field 'singleStickerViewPager'");
  }

  // Sets every field that bind filled back to null so the activity holds no view references after
  // unbinding.
  @Override public void unbind(T target) {
    target.smsButton = null;
    target.shareButton = null;
    target.activityLayout = null;
    target.assetPrepAnimationImageView = null;
    target.previousButton = null;
    target.nextButton = null;
    target.singleStickerViewPager = null;
  }
}
