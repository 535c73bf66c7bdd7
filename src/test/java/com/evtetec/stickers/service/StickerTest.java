/*
 * Covers the Sticker model and its manifest parser. Parsing the app's manifest gives four stickers
 * in position order whose bytes decode as images. The MIME type follows the file extension and
 * falls back to GIF. A sticker whose file is not in the assets copies to null and can still be
 * handed to a GifView.
 */
package com.evtetec.stickers.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.evtetec.stickers.view.GifView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

  @Test
  public void manifestGivesStickersInOrderWithOptionalDescriptionAndKeywords() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Each parsed sticker's position is expected to equal its index in the returned list.
    List<Sticker> stickers = new StickerManifestParser().parse(context);

    assertEquals(4, stickers.size());
    for (int i = 0; i < stickers.size(); i++) {
      assertEquals(i, stickers.get(i).getPosition());
      byte[] bytes = stickers.get(i).getBytes(context);
      // decodeByteArray returns null for bytes it cannot decode, so non-null means the asset is a
      // readable image.
      assertNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }
    Sticker pulse = stickers.get(0);
    assertEquals("pulse", pulse.getID());
    assertEquals("Pulse", pulse.getName());
    assertEquals("A circle that beats red and yellow", pulse.getDescription());
    assertEquals(Arrays.asList("pulse", "heart"), pulse.getKeywords());
    // The third sticker has no description, and that is expected as null rather than as an empty
    // string.
    assertNull(stickers.get(2).getDescription());
    // A single keyword still comes back as a one-element list.
    assertEquals(Collections.singletonList("pill"), stickers.get(3).getKeywords());
  }

  /**
   * Only the file name varies. The other constructor arguments play no part in the MIME type.
   */
  private static String mimeType(String fileName) {
    return new Sticker("id", "name", null, fileName, Collections.emptyList(), 0).getMimeType();
  }

  @Test
  public void mimeTypeFollowsTheExtension() {
    // Upper-case JPG still gives jpeg, so the extension match ignores case. No extension, or an
    // unlisted one such as .webp, falls back to image/gif.
    assertEquals("image/jpeg", mimeType("a.JPG"));
    assertEquals("image/png", mimeType("b.png"));
    assertEquals("image/gif", mimeType("c"));
    assertEquals("image/gif", mimeType(".webp"));
  }

  @Test
  public void aStickerWithoutAFileInTheAssetsCopiesToNullAndShowsNoMovie() {
    Context context = RuntimeEnvironment.getApplication();
    for (String fileName : new String[] {"missing.gif", "missing"}) {
      Sticker sticker = new Sticker("id", "name", null, fileName, Collections.emptyList(), 0);
      assertNull(sticker.copyToAccessibleDirectory(context));
      // There is no assertion here: the check is that setSticker does not throw for a missing
      // file, both with and without an extension.
      new GifView(context).setSticker(sticker);
    }
  }
}
