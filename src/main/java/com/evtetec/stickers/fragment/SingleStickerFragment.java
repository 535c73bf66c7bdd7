/*
 * Shows one sticker with an "n/total" caption and logs a page view when the fragment becomes
 * visible to the user. newInstance stores the zero-based sticker index in the arguments under
 * "position". onCreateView reads that index back, binds the views through ButterKnife, loads the
 * sticker from a new StickerDataService and starts the AssetView. It also writes the caption. The
 * sticker field set there is later read by setUserVisibleHint, and onDestroyView unbinds the
 * views.
 */
package com.evtetec.stickers.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtetec.stickers.application.StickersApplication;
import com.evtetec.stickers.mickey_goo.R;
import com.evtetec.stickers.service.Sticker;
import com.evtetec.stickers.service.StickerDataService;
import com.evtetec.stickers.view.AssetView;

public class SingleStickerFragment extends Fragment {

  @Bind(R.id.asset_item_share_view)
  AssetView assetView;

  @Bind(R.id.asset_item_text)
  TextView textView;

  private Sticker sticker;

  public static SingleStickerFragment newInstance(int stickerIndex) {
    SingleStickerFragment fragment = new SingleStickerFragment();

    Bundle args = new Bundle();
    args.putInt("position", stickerIndex);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View inflatedView = inflater.inflate(R.layout.single_sticker_fragment, container, false);

    ButterKnife.bind(this, inflatedView);

    // Relies on the "position" argument set by newInstance; an index outside the sticker list
    // makes stickerAtIndex throw.
    int stickerIndex = getArguments().getInt("position");
    // getInstance builds a new service on each call, so the manifest is parsed again here rather
    // than shared with other fragments.
    StickerDataService stickerDataService = StickerDataService.getInstance(getContext());
    sticker = stickerDataService.stickerAtIndex(stickerIndex);
    assetView.setSticker(sticker);
    assetView.start();

    int focusedTextColor = ContextCompat.getColor(getContext(), R.color.focused_activity_indicator_color);
    textView.setTextColor(focusedTextColor);

    // The caption is one-based: index 0 with 12 stickers reads "1/12".
    String currentIndex = Integer.toString(stickerIndex + 1);
    String totalCount = Integer.toString(stickerDataService.getCount());
    textView.setText(currentIndex + "/" + totalCount);

    return inflatedView;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // The hint can arrive before onCreateView, while sticker is still null; logging only when
    // resumed keeps it to a fragment whose sticker is already loaded.
    if (isResumed()) {
      if (isVisibleToUser) {
        StickersApplication.getDMO().logStickerPageView(sticker);
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Nulls the bound views through the generated ViewBinder so they are not held after the view
    // is gone.
    ButterKnife.unbind(this);
  }
}
