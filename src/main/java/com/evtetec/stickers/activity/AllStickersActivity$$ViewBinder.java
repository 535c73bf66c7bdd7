/*
 * Binds the grid view with id recycler_container into AllStickersActivity's field, failing if the
 * layout lacks that view or it has another type, and clears the field on unbind.
 */
package com.evtetec.stickers.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evtetec.stickers.mickey_goo.R;
import com.evtetec.stickers.view.GridRecyclerView;

public class AllStickersActivity$$ViewBinder<T extends AllStickersActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_container, "field 'gridRecyclerView'");
    target.gridRecyclerView = finder.castView(view, R.id.recycler_container, "field 'gridRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.gridRecyclerView = null;
  }
}
