/*
 * Checks ContextCacheService under Robolectric only through its public calls. getInstance gives
 * one cache per value class, a full cache grows instead of evicting, and memory trims drop
 * entries. The kept helper counts how many keys still answer get, which is how each test sees
 * eviction without looking inside the cache.
 */
package com.evtetec.diteccommon.cache;

import static android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW;
import static android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextCacheServiceTest {

  /**
   * Counts which of key0 to key(count-1) still return a value; for example, count 4 with key0 and
   * key1 gone gives 2.
   */
  private static int kept(ContextCacheService cache, int count) {
    int kept = 0;
    for (int i = 0; i < count; i++) {
      kept += cache.get("key" + i) == null ? 0 : 1;
    }
    return kept;
  }

  @Test
  public void oneCachePerClassThatGrowsWhenFull() {
    Context context = RuntimeEnvironment.getApplication();
    ContextCacheService cache = ContextCacheService.getInstance(context, Integer.class, 2, 3, 1);
    // A second call for the same class returns the first instance and ignores its different sizes.
    assertSame(cache, ContextCacheService.getInstance(context, Integer.class, 9, 9, 9));

    for (int i = 0; i < 6; i++) {
      cache.put("key" + i, i);
    }
    // 2 grew to 5 at the third put and to 8 at the sixth: nothing was evicted
    assertEquals(6, kept(cache, 6));
  }

  @Test
  public void shrinksOnLowMemoryAndTrimLevelsAboveRunningModerate() {
    Application context = RuntimeEnvironment.getApplication();
    ContextCacheService cache = ContextCacheService.getInstance(context, Long.class, 4, 1, 2);
    for (int i = 0; i < 4; i++) {
      cache.put("key" + i, i);
    }

    // RUNNING_MODERATE is the level at which nothing is dropped, so all four entries stay.
    cache.onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
    assertEquals(4, kept(cache, 4));
    cache.onTrimMemory(TRIM_MEMORY_RUNNING_LOW);
    assertEquals(2, kept(cache, 4));
    // key0 was put first and is among the entries dropped.
    assertNull(cache.get("key0"));

    cache.put("key4", 4);
    cache.put("key5", 5);
    // onLowMemory goes to the Application, not the cache, so this passes only if getInstance
    // registered the cache for the Application's callbacks; of six entries, two remain.
    context.onLowMemory();
    assertEquals(2, kept(cache, 6));
  }
}
