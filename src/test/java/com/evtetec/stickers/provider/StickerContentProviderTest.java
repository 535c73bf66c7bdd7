/*
 * Reads the sticker at position 1 through the content resolver. It checks that its type is
 * image/gif and that its bytes equal the asset stickers/hop.gif, so the provider serves that asset
 * file byte for byte.
 */
package com.evtetec.stickers.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;

import com.evtetec.stickers.service.Sticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import okio.Okio;

@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {

  @Test
  public void contentUriReadsTheStickerAndItsType() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    ContentResolver resolver = context.getContentResolver();

    assertEquals("image/gif", resolver.getType(Sticker.uriForPosition(1)));
    try (InputStream sticker = resolver.openInputStream(Sticker.uriForPosition(1));
         InputStream asset = context.getAssets().open("stickers/hop.gif")) {
      // Both streams are read to their end by Okio, and try-with-resources closes them even when
      // the comparison fails.
      assertArrayEquals(Okio.buffer(Okio.source(asset)).readByteArray(), Okio.buffer(Okio.source(sticker)).readByteArray());
    }
  }
}
