/*
 * Loads the sticker list from the manifest on first use and answers lookups by index, by URI and
 * by count from that cached list.
 */
package com.evtetec.stickers.service;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Maintains and provides access to the list of {@link Sticker}s read by {@link StickerManifestParser}.
 */
public class StickerDataService {
  private static final String TAG = StickerDataService.class.getSimpleName();

  /**
   * Null until the first getStickers call; after that it is never null, because a parse failure
   * caches an empty list.
   */
  private List<Sticker> stickers;
  private final Context context;

  public StickerDataService(Context context) {
    this.context = context;
  }

  /**
   * Throws for an index outside 0..getCount()-1, which is any index when the manifest failed to
   * load.
   */
  public Sticker stickerAtIndex(int index) {
    return getStickers().get(index);
  }

  /**
   * Linear scan that returns the first sticker whose provider or view URI equals uri, or null if
   * none does.
   */
  @Nullable
  public Sticker stickerWithContentProviderUri(Uri uri) {
    for (Sticker sticker : getStickers()) {
      if (sticker.matches(uri)) {
        return sticker;
      }
    }
    return null;
  }

  public int getCount() {
    return getStickers().size();
  }

  @NonNull
  public List<Sticker> getStickers() {
    // A failed parse is cached as an empty list, so it isn't retried for this instance and
    // getCount reports 0.
    if (stickers == null) {
      try {
        stickers = new StickerManifestParser().parse(context);
      } catch (IOException | XmlPullParserException e) {
        Log.e(TAG, "Couldn't read sticker manifest");
        stickers = new ArrayList<>();
      }
    }
    return stickers;
  }

  /**
   * Returns a new instance on every call, so each caller has its own cache and parses the manifest
   * again on first access.
   */
  public static StickerDataService getInstance(Context context) {
    return new StickerDataService(context);
  }

}
