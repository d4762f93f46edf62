/*
 * Streams playlist JSON through Android's JsonReader: the root object, its "playlist" object as a
 * Day, that Day's "events" array, and each event object. Each method leaves the reader just past
 * the value it handled, which is why null values are consumed with nextNull and unknown keys with
 * skipValue. Lottie parses each animJson value in place and thumbUrl is decoded to a bitmap;
 * events whose animation failed are dropped. Malformed or mistyped JSON throws IOException or a
 * runtime exception out of parse.
 */
package com.lorvirio.module.dsplayer.parser;

import android.graphics.Bitmap;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.lorvirio.module.dsplayer.model.DSEvent;
import com.lorvirio.module.dsplayer.model.Day;
import com.lorvirio.module.dsplayer.model.Playlist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlaylistParser {

    private static final String TAG = "a";
    private final BitmapDecoder bitmapDecoder;
    private final ReaderFactory readerFactory;

    public PlaylistParser(BitmapDecoder bitmapDecoder, ReaderFactory readerFactory) {
        this.bitmapDecoder = bitmapDecoder;
        this.readerFactory = readerFactory;
    }

    LottieComposition parseAnimation(JsonReader reader) {
        // Lottie reads the animJson value straight from the shared reader and parses it
        // synchronously, returning failure inside the result rather than throwing.
        LottieResult<LottieComposition> composition = LottieCompositionFactory.fromJsonReaderSync(reader, null);
        // On failure this returns null, so parseEvents drops the event.
        if (composition.getValue() == null) {
            Log.w(TAG, "Could not parse animJson", composition.getException());
            return null;
        }

        return composition.getValue();
    }

    /**
     * Every key of the root object is checked. Keys other than "playlist" (compared
     * case-insensitively) are skipped, and so is a null "playlist" value, which leaves the
     * playlist empty.
     */
    public Playlist parse(String jsonString) throws IOException {
        Playlist playlist = new Playlist();
        JsonReader reader = readerFactory.createReader(jsonString);
        // Fails at once if the root is not an object, e.g. for a JSON array or an empty string.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("playlist".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                // A repeated "playlist" key replaces the Day with the later one.
                playlist.setDays(parseDay(reader));
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        reader.close();
        return playlist;
    }

    /**
     * Event keys match case-sensitively, unlike the root "playlist" key. A null value leaves its
     * field unset, and a repeated key overwrites the earlier value.
     */
    DSEvent parseEvent(JsonReader reader) throws IOException {
        DSEvent event = new DSEvent();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                Log.d(TAG, "The attribute " + name + " is null");
                reader.nextNull();
            } else {
                switch (name) {
                    case "type":
                        event.setType(reader.nextString());
                        break;
                    case "id":
                        event.setId(reader.nextString());
                        break;
                    case "eventTs":
                        // nextLong also accepts a numeric string; other values throw and fail the
                        // whole parse.
                        event.setEventTs(reader.nextLong());
                        break;
                    case "thumbUrl":
                        String string = reader.nextString();
                        event.setThumbUrl(string);
                        // The raw text is kept even when this yields null, e.g. for an http URL.
                        Bitmap thumbnail = bitmapDecoder.decodeDataUrl(string);
                        event.setThumbnail(thumbnail);
                        break;
                    case "animJson":
                        LottieComposition composition = parseAnimation(reader);
                        event.setAnimation(composition);
                        break;
                    case "mediaUrl":
                        event.setMediaUrl(reader.nextString());
                        break;
                    case "mediaStartTs":
                        // nextInt throws NumberFormatException for a fraction or a value beyond
                        // int range, such as 2147483648.
                        event.setMediaStartTs(reader.nextInt());
                        break;
                    case "mediaEndTs":
                        event.setMediaEndTs(reader.nextInt());
                        break;
                    default:
                        Log.d(TAG, "Unknown attribute " + name);
                        reader.skipValue();
                        break;
                }
            }
        }
        reader.endObject();
        return event;
    }

    /**
     * An empty array yields an empty list; kept events stay in input order.
     */
    List<DSEvent> parseEvents(JsonReader reader) throws IOException {
        List<DSEvent> events = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            DSEvent event = parseEvent(reader);
            // events without a parsed animation are skipped
            if (event.getAnimation() != null) {
                events.add(event);
            }
        }
        reader.endArray();
        return events;
    }

    Day parseDay(JsonReader reader) throws IOException {
        Day day = new Day();

        reader.beginObject();
        while (reader.hasNext()) {

            String name = reader.nextName();

            // A null events value is consumed here, leaving the Day's events null, while [] gives
            // an empty list.
            if (reader.peek() == JsonToken.NULL) {
                Log.d(TAG, "The attribute " + name + " is null");
                reader.nextNull();
            } else {
                switch (name) {
                    case "events":
                        day.setEvents(parseEvents(reader));
                        break;
                    case "dayOffset":
                        // dayOffset and dayStr are still read so the reader moves past them,
                        // though Day keeps neither.
                        day.setDayOffset(reader.nextInt());
                        break;
                    case "dayStr":
                        day.setDayStr(reader.nextString());
                        break;
                    default:
                        Log.d(TAG, "Unknown attribute " + name);
                        reader.skipValue();
                        break;
                }
            }
        }
        reader.endObject();
        return day;
    }

}
