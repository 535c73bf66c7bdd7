/*
 * Checks the GIF-to-MP4 conversion, reading the result back with the jcodec demuxer. Under
 * ShadowMovie, the video made from sticker 1 is named sticker.mp4, is 128 pixels wide and has
 * DURATION / 100 frames. Without that shadow, sticker 0 is expected to give no file.
 */
package com.evtetec.stickers.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.evtetec.stickers.Host;
import com.evtetec.stickers.ShadowMovie;
import com.evtetec.stickers.service.Sticker;
import com.evtetec.stickers.service.StickerDataService;

import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Mp4CreatorTest {

  @Before
  public void forgetShareDirectory() {
    Host.forgetShareDirectory();
  }

  private static Sticker sticker(int position) {
    // Looks the sticker up through the data service, the same way the app reads it.
    return new StickerDataService(RuntimeEnvironment.getApplication()).stickerAtIndex(position);
  }

  @Test
  @Config(shadows = ShadowMovie.class)
  public void videoHasOneFramePerStepOfTheGif() throws Exception {
    Context context = RuntimeEnvironment.getApplication();

    File video = new Mp4Creator().createMp4FromSticker(context, sticker(1));

    assertEquals("sticker.mp4", video.getName());
    try (SeekableByteChannel channel = NIOUtils.readableChannel(video)) {
      MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(channel);
      // One frame per 100 units of the shadow's duration, with integer division dropping any
      // remainder: a DURATION of 1050 would expect 10 frames.
      assertEquals(ShadowMovie.DURATION / 100, demuxer.getVideoTrack().getMeta().getTotalFrames());
      assertEquals(128, demuxer.getVideoTrack().getMeta().getVideoCodecMeta().getSize().getWidth());
    }
  }

  @Test
  public void noMovieGivesNoVideo() {
    // This test has no ShadowMovie config, and null is expected for sticker 0.
    assertNull(new Mp4Creator().createMp4FromSticker(RuntimeEnvironment.getApplication(), sticker(0)));
  }
}
