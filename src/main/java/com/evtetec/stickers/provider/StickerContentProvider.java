/*
 * Exposes stickers read-only through a content URI. Both getType and openAssetFile resolve the URI
 * to a Sticker through the StickerDataService made in onCreate, then answer with that sticker's
 * MIME type or an asset descriptor. Query, insert, delete and update do nothing and return null or
 * zero, so the provider only opens sticker files and reports their type.
 */
package com.evtetec.stickers.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import com.evtetec.stickers.service.Sticker;
import com.evtetec.stickers.service.StickerDataService;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves each sticker's file from the assets at CONTENT_URI/position, so that other apps can read
 * a shared sticker through a URI grant.
 */
public class StickerContentProvider extends ContentProvider {

  /**
   * Requests reach this provider only when their authority matches the one it is registered under,
   * so this string and that registration have to change together.
   */
  public static final Uri CONTENT_URI = Uri.parse("content://com.evtetec.stickers.mickey_goo.stickers/sticker");

  // Parses the sticker manifest once, on the first read
  private StickerDataService stickerDataService;

  @Override
  public boolean onCreate() {
    // Built here and not in a field initializer because getContext() returns null until the
    // provider is attached. Returning true reports a successful start.
    stickerDataService = new StickerDataService(getContext());
    return true;
  }

  @Override
  public String getType(Uri uri) {
    // An unknown URI gives null, which is the ContentProvider answer for "no type".
    Sticker sticker = stickerDataService.stickerWithContentProviderUri(uri);
    return sticker == null ? null : sticker.getMimeType();
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    Sticker sticker = stickerDataService.stickerWithContentProviderUri(uri);
    if (sticker == null) {
      // FileNotFoundException is the only checked exception openAssetFile may throw, so both a
      // missing sticker and an I/O failure below are reported as one.
      throw new FileNotFoundException("No sticker at " + uri);
    }
    try {
      return sticker.getAssetFileDescriptor(getContext());
    } catch (IOException e) {
      throw new FileNotFoundException("Cannot open " + uri + ": " + e);
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Stickers are not offered as rows; callers get null, not an empty cursor.
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
