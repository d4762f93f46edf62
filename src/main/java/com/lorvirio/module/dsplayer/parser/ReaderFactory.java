/*
 * Wraps a JSON string in an Android JsonReader for PlaylistParser to stream.
 */
package com.lorvirio.module.dsplayer.parser;

import android.util.JsonReader;

import java.io.StringReader;

public class ReaderFactory {
    JsonReader createReader(String json) {
        return new JsonReader(new StringReader(json));
    }
}
