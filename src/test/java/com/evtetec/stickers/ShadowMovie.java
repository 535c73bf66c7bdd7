/*
 * Robolectric shadow for android.graphics.Movie, active in tests that list it in their Config.
 * decodeByteArray reads only the image bounds and builds a real Movie whose shadow stores them.
 * width, height and duration then answer from the shadow, and setTime records the time that draw
 * uses to choose its colour.
 */
package com.evtetec.stickers;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's Movie decodes nothing under Robolectric: this one takes the GIF's size, lasts
 * DURATION and draws a colour that changes with the time.
 */
@Implements(Movie.class)
public class ShadowMovie {
  /**
   * In milliseconds. At Mp4Creator's 100 ms step this gives eight frames: four red and four
   * yellow.
   */
  public static final int DURATION = 800;

  private int width;
  private int height;
  private int time;

  @Implementation
  protected static Movie decodeByteArray(byte[] data, int offset, int length) {
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    // Only the bounds are read: no pixels are decoded, but outWidth and outHeight are filled in.
    bounds.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(data, offset, length, bounds);
    // Movie has no public constructor, so it is built by reflection. Shadow.extract then returns
    // this class's instance bound to it.
    Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
    ShadowMovie shadow = org.robolectric.shadow.api.Shadow.extract(movie);
    shadow.width = bounds.outWidth;
    shadow.height = bounds.outHeight;
    return movie;
  }

  @Implementation
  protected int width() {
    return width;
  }

  @Implementation
  protected int height() {
    return height;
  }

  @Implementation
  protected int duration() {
    return DURATION;
  }

  @Implementation
  protected boolean setTime(int time) {
    this.time = time;
    return true;
  }

  @Implementation
  protected void draw(Canvas canvas, float x, float y) {
    // Times 0 to 399 draw red, and 400 and later draw yellow, so frames before and after the
    // midpoint differ.
    canvas.drawColor(time < DURATION / 2 ? Color.RED : Color.YELLOW);
  }
}
