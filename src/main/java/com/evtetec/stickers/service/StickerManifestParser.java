/*
 * Builds the list of Sticker objects by streaming the manifest XML once with a pull parser. The
 * current sticker's fields live in locals. A sticker start tag fills them from its attributes and
 * starts a fresh keyword list, each keyword tag appends its text, and the sticker end tag turns
 * them into a Sticker whose position is the number already built. The asset stream is closed by
 * try-with-resources, and parse or I/O errors go to the caller.
 */
package com.evtetec.stickers.service;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the sticker manifest from the assets. Each sticker element holds its id, name, optional
 * description and file name as attributes and its keywords as child elements; its place in the
 * manifest is its position.
 */
public class StickerManifestParser {

  private static final String MANIFEST_ASSET = "sticker_manifest.xml";

  public List<Sticker> parse(Context context) throws IOException, XmlPullParserException {
    List<Sticker> stickers = new ArrayList<>();
    try (InputStream inputStream = context.getAssets().open(MANIFEST_ASSET)) {
      XmlPullParser parser = Xml.newPullParser();
      // A null encoding lets the parser work out the encoding itself.
      parser.setInput(inputStream, null);

      String id = null;
      String name = null;
      String description = null;
      String fileName = null;
      List<String> keywords = new ArrayList<>();
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
        if (event == XmlPullParser.START_TAG && "sticker".equals(parser.getName())) {
          // getAttributeValue returns null for an absent attribute, so a sticker without a
          // description gets null, not the previous sticker's value.
          id = parser.getAttributeValue(null, "id");
          name = parser.getAttributeValue(null, "name");
          description = parser.getAttributeValue(null, "description");
          fileName = parser.getAttributeValue(null, "file");
          // A new list rather than clearing the old one, so the list already handed to the
          // previous Sticker is left as it was.
          keywords = new ArrayList<>();
        } else if (event == XmlPullParser.START_TAG && "keyword".equals(parser.getName())) {
          // nextText reads the element's text and leaves the parser on its end tag, so next()
          // carries on after the keyword.
          keywords.add(parser.nextText());
        } else if (event == XmlPullParser.END_TAG && "sticker".equals(parser.getName())) {
          // The size is read before the add: the first sticker gets position 0, the second 1, and
          // so on.
          stickers.add(new Sticker(id, name, description, fileName, keywords, stickers.size()));
        }
      }
    }
    return stickers;
  }
}
