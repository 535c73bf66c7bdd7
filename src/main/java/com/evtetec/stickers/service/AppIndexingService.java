package com.evtetec.stickers.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.evtetec.stickers.mickey_goo.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException;
import com.google.firebase.appindexing.Indexable;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Runs on the IntentService worker thread, so the manifest parse and the index calls block only
 * that thread.
 */
public class AppIndexingService extends IntentService {

  private static final String TAG = AppIndexingService.class.getSimpleName();

  private final List<Indexable.Builder> stickerIndexableBuilders = new ArrayList<>();
  private final List<Indexable> partialStickerIndexables = new ArrayList<>();
  private final List<Indexable> finalIndexables = new ArrayList<>();

  private List<Sticker> stickerList;
  private Indexable.Builder partialStickerPackBuilder;

  public AppIndexingService() {
    super("AppIndexingService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Log.v(TAG, "Starting sticker indexing for Firebase");
    stickerIndexableBuilders.clear();
    partialStickerIndexables.clear();
    finalIndexables.clear();
    try {
      stickerList = new StickerManifestParser().parse(this);
      FirebaseAppIndex firebaseAppIndex = FirebaseAppIndex.getInstance();

      // Order matters. The pack builder reads stickerList, and the full stickers need both their
      // partial builders and the pack builder.
      createPartialStickerIndexables();

      partialStickerPackBuilder = createPartialPackIndexableBuilder();

      createFullStickerIndexables();
      Indexable fullStickerPackIndexable = createFullStickerPackIndexable();
      finalIndexables.add(fullStickerPackIndexable);

      // First remove all indexables so we can cleanly update
      firebaseAppIndex.removeAll();

      Task<Void> indexUpdateTask = firebaseAppIndex
          .update(finalIndexables.toArray(new Indexable[finalIndexables.size()]));

      // The update completes asynchronously. Its outcome is only logged, never retried.
      indexUpdateTask.addOnCompleteListener(new OnCompleteListener() {
        @Override
        public void onComplete(@NonNull Task task) {
          if (task.isSuccessful()) {
            Log.i(TAG, "Indexed StickerPack object and Stickers via Firebase");
          } else {
            Log.w(TAG, MessageFormat.format(
                "Failed to index StickerPack and Stickers via Firebase: {0}",
                task.getException()));
          }
        }
      });
    } catch (FirebaseAppIndexingInvalidArgumentException e) {
      e.printStackTrace();
    } catch (IOException | XmlPullParserException e) {
      Log.e(TAG, "Couldn't read sticker manifest file from assets");
      e.printStackTrace();
    }
  }

  /**
   * Creates a complete "StickerPack" indexable consisting of multiple "Sticker" indexables
   *
   * @return the "StickerPack" indexable
   * @throws FirebaseAppIndexingInvalidArgumentException
   */
  private Indexable createFullStickerPackIndexable() throws FirebaseAppIndexingInvalidArgumentException {
    // hasSticker takes the partial stickers, which were built without partOf, so the pack and its
    // stickers don't reference each other in a loop.
    return partialStickerPackBuilder
        .put("hasSticker", partialStickerIndexables.toArray(new Indexable[0]))
        .build();
  }

  /**
   * For each builder in {@link #stickerIndexableBuilders}, sets the view URL and keywords
   * and adds a "partOf" property referencing the built {@link #partialStickerPackBuilder}.
   * Saves all atomic indexables to {@link #finalIndexables}
   *
   * @throws FirebaseAppIndexingInvalidArgumentException
   */
  private void createFullStickerIndexables() throws FirebaseAppIndexingInvalidArgumentException {
    // Index i pairs each sticker with the builder made for it, so stickerIndexableBuilders must be
    // filled from this same stickerList.
    for (int i = 0; i < stickerList.size(); i++) {
      Sticker sticker = stickerList.get(i);
      Indexable.Builder stickerIndexableBuilder = stickerIndexableBuilders.get(i);
      stickerIndexableBuilder
          .setUrl(sticker.getViewIntentUriString())
          .put("keywords", sticker.getKeywords().toArray(new String[0]))
          .put("partOf", partialStickerPackBuilder.build());
      finalIndexables.add(stickerIndexableBuilder.build());
    }
  }

  /**
   * Creates the base parent "StickerPack" indexable for a set of stickers
   *
   * @return an Indexable.Builder for the "StickerPack"
   */
  @NonNull
  private Indexable.Builder createPartialPackIndexableBuilder() {
    // Assumes the manifest has at least one sticker; an empty list throws
    // IndexOutOfBoundsException at get(0).
    return new Indexable.Builder("StickerPack")
        .setName(getString(R.string.app_name))
        .setDescription(getString(R.string.sticker_pack_description))
            // The first sticker serves as the representative image
        .setImage(stickerList.get(0).getContentProviderUriString())
        .setUrl("com.evtetec.stickers.mickey_goo://all");
  }

  /**
   * For each sticker in {@link #stickerList}, generates a partial "Sticker" indexable builder containing the minimal properties.
   * Adds these builders to {@link #stickerIndexableBuilders} and the individual
   * indexables to {@link #partialStickerIndexables}
   */
  private void createPartialStickerIndexables() {
    // Builders are kept so that URL, keywords and partOf can be added later. The partial builds
    // carry only name, image and an optional description.
    for (Sticker sticker : stickerList) {
      Indexable.Builder individualStickerBuilder = new Indexable.Builder("Sticker")
          .setName(sticker.getName())
          .setImage(sticker.getContentProviderUriString());

      if (null != sticker.getDescription()) {
        individualStickerBuilder.setDescription(sticker.getDescription());
      }
      stickerIndexableBuilders.add(individualStickerBuilder);
      partialStickerIndexables.add(individualStickerBuilder.build());
    }
  }
}
