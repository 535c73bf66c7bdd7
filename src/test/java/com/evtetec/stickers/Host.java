package com.evtetec.stickers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.evtetec.stickers.provider.ShareFileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/** What the host holds for a job, and a wait for what the app logs from other threads. */
public class Host {

  /**
   * ShareFileProvider and FileProvider keep the first files dir of the process, and Robolectric
   * gives each test a new one.
   */
  public static void forgetShareDirectory() {
    ReflectionHelpers.setStaticField(ShareFileProvider.class, "outputDirectory", null);
    ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
  }

  /** Installs an app whose activity takes the action for the MIME type. */
  public static void installApp(String packageName, String action, String mimeType) throws Exception {
    ComponentName component = new ComponentName(packageName, packageName + ".Receiver");
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
    IntentFilter filter = new IntentFilter(action, mimeType);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
  }

  public static List<String> logs(String tag) {
    return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
  }

  /** Runs the main looper until the check gives a value, and returns it. */
  public static <T> T await(Supplier<T> check, String what) throws InterruptedException {
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      T value = check.get();
      if (value != null) {
        return value;
      }
      Thread.sleep(10);
    }
    fail("No " + what);
    return null;
  }

  /** Runs the main looper until a message of the tag starts with the text; returns it. */
  public static String awaitLog(String tag, String start) throws InterruptedException {
    return await(() -> logs(tag).stream().filter(message -> message.startsWith(start)).findFirst().orElse(null),
        "log " + tag + ": " + start);
  }
}
