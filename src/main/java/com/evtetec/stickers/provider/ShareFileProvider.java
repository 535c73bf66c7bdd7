/*
 * Gives out the one file path used to share a sticker, inside a "sticker_share" folder under the
 * app's internal files directory. The directory is checked or created on the first call and cached
 * in a static field. The method is synchronized so concurrent callers don't race on that setup.
 * Every call returns the same base name plus the given extension, so each new share written there
 * replaces the previous one.
 */
package com.evtetec.stickers.provider;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evtetec.stickers.mickey_goo.R;

import java.io.File;
import java.io.IOException;

public class ShareFileProvider {

  private static final String TAG = ShareFileProvider.class.getSimpleName();
  @Nullable
  private static File outputDirectory;

  @Nullable
  public static synchronized File getShareFile(Context context, String fileExtension) {
    if (outputDirectory == null) {
      try {
        outputDirectory = new File(context.getFilesDir(), "sticker_share");
        if (outputDirectory.exists()) {
          if (!outputDirectory.isDirectory()) {
            throw new IOException("Existing file exists in place of target shares directory");
          }
        } else if (!outputDirectory.mkdir()) {
          throw new IOException("Error creating shares directory");
        }
      } catch (IOException e) {
        // The directory either doesn't exist and can't be created,
        // or a non-directory file exists in its place
        Log.e(TAG, "Cannot access shares directory", e);
        // Leaving the cache null makes the next call retry the setup instead of remembering the
        // failure.
        outputDirectory = null;
      }
    }

    // Null when the directory can't be used; for ".gif" the name is the resource string followed
    // by ".gif".
    return outputDirectory == null ? null : new File(
        outputDirectory,
        context.getResources().getString(R.string.generic_share_attachment_filename) + fileExtension);
  }

}
