/*
 * Describes one sticker from the manifest and gives access to its image under the "stickers/"
 * assets folder. The position is the sticker's identity in URIs: both the content-provider URI and
 * the app's view URI end in it, and matches accepts either form. The asset can be read as a
 * stream, a byte array, a decoded Movie or a file descriptor. copyToAccessibleDirectory copies it
 * into the share file from ShareFileProvider and returns a FileProvider URI for other apps. The
 * MIME type and GIF detection come from the file name's extension.
 */
package com.evtetec.stickers.service;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Movie;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.evtetec.stickers.provider.ShareFileProvider;
import com.evtetec.stickers.provider.StickerContentProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

public class Sticker {
  private static final String TAG = Sticker.class.getSimpleName();

  @NonNull
  private final String id;
  @NonNull
  private final String name;
  @Nullable
  private final String description;
  @NonNull
  private final List<String> keywords;
  @NonNull
  private final String fileName;
  private final int position;

  Sticker(@NonNull String id, @NonNull String name, @Nullable String description, @NonNull String fileName, @NonNull List<String> keywords, int position) {
    this.id = id;
    this.name = name;
    this.description = description;
    this.keywords = keywords;
    this.fileName = fileName;
    this.position = position;
  }

  public Uri getContentProviderUri() {
    return Uri.withAppendedPath(StickerContentProvider.CONTENT_URI, Integer.toString(position));
  }

  String getViewIntentUriString() {
    return "com.evtetec.stickers.mickey_goo://sticker/" + position;
  }

  boolean matches(Uri uri) {
    return getContentProviderUri().equals(uri) || Uri.parse(getViewIntentUriString()).equals(uri);
  }

  @NonNull
  String getContentProviderUriString() {
    return getContentProviderUri().toString();
  }

  public boolean isGif() {
    // Case-insensitive, so "Star.GIF" counts as a GIF.
    return fileName.toLowerCase().endsWith(".gif");
  }

  @NonNull
  public String getAnalyticsID() {
    return "sticker/" + id;
  }

  @NonNull
  public String getAnalyticsActionID() {
    // Adds the position to the ID: position 4 and id "wave" give "sticker/4/wave", where
    // getAnalyticsID gives "sticker/wave".
    return "sticker/" + position + "/" + id;
  }

  public String getMimeType() {
    String typeExtension;
    String lowerCaseFileName = fileName.toLowerCase();
    // ".jpg" maps to the subtype "jpeg"; other extensions are used as written, so "a.png" gives
    // "image/png".
    if (lowerCaseFileName.endsWith(".jpg")) {
      typeExtension = "jpeg";
    } else {
      int i = lowerCaseFileName.lastIndexOf(".");
      // Because the test is i > 0, a name whose only dot is its first character, such as ".png",
      // also falls back to gif.
      typeExtension = i > 0 ? lowerCaseFileName.substring(i + 1) : "gif";  // fallback when there is no extension
    }

    return "image/" + typeExtension;
  }

  @Nullable
  public byte[] getBytes(Context context) {
    byte[] b;
    // Both streams close automatically; any read failure, including a missing asset, yields null
    // instead of an exception.
    try (InputStream inputStream = getInputStream(context);
         BufferedSource bufferedSource = Okio.buffer(Okio.source(inputStream))) {
      b = bufferedSource.readByteArray();
    } catch (IOException e) {
      Log.e(TAG, e.toString());
      b = null;
    }
    return b;
  }

  public InputStream getInputStream(Context context) throws IOException {
    AssetManager assetManager = context.getAssets();
    // The caller owns the returned stream and must close it.
    return assetManager.open(getAssetPath());
  }

  @NonNull
  private String getAssetPath() {
    return "stickers/" + fileName;
  }

  public boolean supportsVideoTranslation() {
    // Needs API 18 (JELLY_BEAN_MR2) or later and a ".gif" file name.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isGif();
  }

  @Nullable
  public Movie getMovie(Context context) {
    byte[] bytes = getBytes(context);
    Movie movie;
    // A null byte array from getBytes is passed on as a null Movie.
    if (bytes == null) {
      movie = null;
    } else {
      movie = Movie.decodeByteArray(bytes, 0, bytes.length);
    }
    return movie;
  }

  public AssetFileDescriptor getAssetFileDescriptor(Context context) throws IOException {
    AssetManager assetManager = context.getAssets();
    // openFd works only for assets stored uncompressed in the APK; a compressed asset makes it
    // throw IOException.
    return assetManager.openFd(getAssetPath());
  }

  /**
   * Gives the same URI as getContentProviderUri for a sticker at that position, without needing a
   * Sticker.
   */
  public static Uri uriForPosition(int position) {
    return Uri.withAppendedPath(StickerContentProvider.CONTENT_URI, Integer.toString(position));
  }

  @NonNull
  public String getID() {
    return id;
  }

  @NonNull
  public String getName() {
    return name;
  }

  @Nullable
  public String getDescription() {
    return description;
  }

  @NonNull
  List<String> getKeywords() {
    return keywords;
  }

  public int getPosition() {
    return position;
  }

  public Uri copyToAccessibleDirectory(Context context) {
    int lastDot = fileName.lastIndexOf(".");
    // Keeps the dot and lowercases, so "Star.GIF" gives ".gif" and the share file keeps the
    // sticker's type. A name without a dot gives no extension.
    String shareExtension = lastDot < 0 ? "" : fileName.substring(lastDot).toLowerCase();

    // When this is null the method returns null without copying anything.
    File shareFile = ShareFileProvider.getShareFile(context, shareExtension);
    Uri shareUri = null;

    if (shareFile != null) {
      // The descriptor and both streams close automatically; opening FileOutputStream truncates
      // the share file, so the previous share's bytes are replaced.
      try (AssetFileDescriptor assetFileDescriptor = getAssetFileDescriptor(context);
           FileInputStream inputStream = assetFileDescriptor.createInputStream();
           FileOutputStream outputStream = new FileOutputStream(shareFile)) {

        //create a buffer
        byte[] buffer = new byte[1024];
        int length;

        //copy the file content in bytes
        while ((length = inputStream.read(buffer)) != -1) {
          outputStream.write(buffer, 0, length);
        }

        outputStream.flush();
      } catch (Exception ex) {
        Log.e(TAG, "Cannot copy file:" + getName(), ex);
        return null;
      }
      // The authority must match the FileProvider the app declares, and that provider's paths must
      // cover the share directory, or getUriForFile throws IllegalArgumentException.
      shareUri = FileProvider.getUriForFile(context, "com.evtetec.stickers.mickey_goo.fileprovider", shareFile);
    }
    return shareUri;
  }

}
