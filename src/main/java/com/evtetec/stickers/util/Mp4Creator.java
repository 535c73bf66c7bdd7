package com.evtetec.stickers.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evtetec.stickers.provider.ShareFileProvider;
import com.evtetec.stickers.service.Sticker;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.io.IOException;

/**
 * Turns a GIF sticker into an H.264 MP4 for apps that take videos but no GIFs. The movie is drawn
 * every FRAME_MILLIS over its duration, one video frame each. Runs off the main thread.
 */
public class Mp4Creator {
  private static final String TAG = Mp4Creator.class.getSimpleName();

  private static final int FRAMES_PER_SECOND = 10;
  private static final int FRAME_MILLIS = 1000 / FRAMES_PER_SECOND;

  /**
   * Returns the MP4 share file, or null when the sticker gives no movie or the file can't be
   * written.
   */
  @Nullable
  public File createMp4FromSticker(Context context, Sticker sticker) {
    Movie movie = sticker.getMovie(context);
    File mp4File = ShareFileProvider.getShareFile(context, ".mp4");
    if (movie == null || mp4File == null) {
      return null;
    }

    int width = movie.width();
    int height = movie.height();
    Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(frame);
    int[] pixels = new int[width * height];
    Picture picture = Picture.create(width, height, ColorSpace.RGB);
    // jcodec keeps each RGB sample as its value less 128
    byte[] samples = picture.getPlaneData(0);
    int frameCount = Math.max(1, movie.duration() / FRAME_MILLIS);

    FileChannelWrapper channel = null;
    try {
      channel = NIOUtils.writableChannel(mp4File);
      SequenceEncoder encoder = SequenceEncoder.createWithFps(channel, Rational.R(FRAMES_PER_SECOND, 1));
      for (int i = 0; i < frameCount; i++) {
        // Video has no transparency, so the GIF is drawn over white
        canvas.drawColor(Color.WHITE);
        movie.setTime(i * FRAME_MILLIS);
        movie.draw(canvas, 0, 0);
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int p = 0; p < pixels.length; p++) {
          samples[3 * p] = (byte) (Color.red(pixels[p]) - 128);
          samples[3 * p + 1] = (byte) (Color.green(pixels[p]) - 128);
          samples[3 * p + 2] = (byte) (Color.blue(pixels[p]) - 128);
        }
        encoder.encodeNativeFrame(picture);
      }
      encoder.finish();
      return mp4File;
    } catch (IOException e) {
      Log.e(TAG, "Cannot write video of " + sticker.getName(), e);
      return null;
    } finally {
      NIOUtils.closeQuietly(channel);
    }
  }
}
