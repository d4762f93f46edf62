/*
 * Turns base64 image text, bare or inside a data URL, into a Bitmap, returning null when the text
 * or image cannot be decoded.
 */
package com.lorvirio.module.dsplayer.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapDecoder {
    Bitmap decodeBase64(String input) {
        // Flag 0 is Base64.DEFAULT. Malformed input makes Base64.decode throw
        // IllegalArgumentException, which is caught here and yields null.
        byte[] decodedBytes;
        try {
            decodedBytes = Base64.decode(input, 0);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    Bitmap decodeDataUrl(String input) {
        if (input == null || !input.startsWith("data:image")) {
            return null;
        }

        // Everything after the first comma is decoded, so "data:image/png;base64,<payload>" yields
        // "<payload>"; with no comma, indexOf gives -1 and the whole string is decoded.
        int i = input.indexOf(",");
        String base64Encoded = input.substring(i + 1);
        return decodeBase64(base64Encoded);
    }
}
