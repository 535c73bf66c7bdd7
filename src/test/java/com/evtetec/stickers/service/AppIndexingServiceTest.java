/*
 * Runs the indexing service's intent handler against the in-process Firebase index stub and checks
 * the result. A stale entry put in beforehand must be gone, and the index must hold four stickers
 * followed by one pack. The pack's hasSticker lists the stickers, and each sticker points back to
 * a StickerPack through partOf.
 */
package com.evtetec.stickers.service;

import static com.evtetec.stickers.Host.awaitLog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppIndexingServiceTest {

  @Test
  public void indexesThePackAndEachSticker() throws Exception {
    // The stub keeps whatever it is given, so this entry can only disappear if the service clears
    // the index first.
    Indexable stale = new Indexable.Builder("Sticker").setName("old").build();
    FirebaseAppIndex.getInstance().update(stale);
    AppIndexingService service = Robolectric.buildService(AppIndexingService.class).create().get();

    // Called directly rather than through startService, so the work runs on this thread before the
    // assertions read the index.
    service.onHandleIntent(new Intent(service, AppIndexingService.class));

    List<Indexable> index = FirebaseAppIndex.getInstance().getIndexables();
    assertFalse(index.contains(stale));
    assertEquals(5, index.size());
    // Index 1 is expected to be hop, the sticker at manifest position 1. Index 4 is the pack,
    // which comes after the four stickers.
    Indexable hop = index.get(1);
    assertEquals("Sticker", hop.getType());
    assertEquals("Hop", hop.getProperties().get("name"));
    assertEquals("com.evtetec.stickers.mickey_goo://sticker/1", hop.getProperties().get("url"));
    // Two keywords are stored as a String array, while the stub's builder stores a single value
    // bare, so the cast holds only for two or more values.
    assertArrayEquals(new String[] {"hop", "jump"}, (String[]) hop.getProperties().get("keywords"));
    assertEquals("StickerPack", ((Indexable) hop.getProperties().get("partOf")).getType());
    Indexable pack = index.get(4);
    assertEquals("StickerPack", pack.getType());
    assertEquals("com.evtetec.stickers.mickey_goo://all", pack.getProperties().get("url"));
    assertEquals(Sticker.uriForPosition(0).toString(), pack.getProperties().get("image"));
    Indexable[] packed = (Indexable[]) pack.getProperties().get("hasSticker");
    assertEquals(4, packed.length);
    assertEquals("Peak", packed[2].getProperties().get("name"));
    awaitLog("AppIndexingService", "Indexed StickerPack");
  }
}
