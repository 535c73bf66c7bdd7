/*
 * Inflatable from layout XML through its attribute-set constructor; otherwise it is a plain
 * RecyclerView.
 */
package com.evtetec.stickers.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The sticker grid of activity_all_stickers.
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
