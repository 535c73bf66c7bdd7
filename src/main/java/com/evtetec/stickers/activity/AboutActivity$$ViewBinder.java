/*
 * Binds four TextViews of AboutActivity from its layout by resource id, casting each into the
 * matching field of the target, and clears all four fields again on unbind.
 */
package com.evtetec.stickers.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtetec.stickers.mickey_goo.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, and
    // castView does the same when the view has the wrong type, so a layout without these ids
    // cannot bind.
    view = finder.findRequiredView(source, R.id.aboutVersionTextView, "field 'versionTextView'");
    target.versionTextView = finder.castView(view, R.id.aboutVersionTextView, "field 'versionTextView'");
    view = finder.findRequiredView(source, R.id.publishedByTextView, "field 'publishedByTextView'");
    target.publishedByTextView = finder.castView(view, R.id.publishedByTextView, "field 'publishedByTextView'");
    view = finder.findRequiredView(source, R.id.termsOfServiceTextView, "field 'termsOfServiceTextView'");
    target.termsOfServiceTextView = finder.castView(view, R.id.termsOfServiceTextView, "field 'termsOfServiceTextView'");
    view = finder.findRequiredView(source, R.id.privacyPolicyTextView, "field 'privacyPolicyTextView'");
    target.privacyPolicyTextView = finder.castView(view, R.id.privacyPolicyTextView, "field 'privacyPolicyTextView'");
  }

  @Override public void unbind(T target) {
    target.versionTextView = null;
    target.publishedByTextView = null;
    target.termsOfServiceTextView = null;
    target.privacyPolicyTextView = null;
  }
}
