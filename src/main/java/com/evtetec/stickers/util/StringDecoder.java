package com.evtetec.stickers.util;

/**
 * Stand-in for the decoder of the app's hidden strings. By the owner's rule nothing is decoded
 * here: the string that is given is handed back as it is.
 */
public class StringDecoder {

    public static String cellophaneHashFromArrayString(String arrayString, Class keyClass) {
        return arrayString;
    }
}
