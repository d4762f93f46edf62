package com.lorvirio.module.dsplayer.parser;

import android.os.AsyncTask;
import android.util.Log;

import com.lorvirio.module.dsplayer.model.Playlist;

import java.io.IOException;

/**
 * Parses the playlist off the main thread. The result is either a Playlist or an exception, so
 * it is typed as Object.
 */
public class ParseTask extends AsyncTask<String, Void, Object> {
    private static final String TAG = "d";
    private final PlaylistParser parser;
    private final ParseCallback callback;

    public ParseTask(PlaylistParser parser, ParseCallback callback) {
        this.parser = parser;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(String... strings) {
        // Only the first argument is parsed. With no arguments, the result is null and no callback
        // fires.
        if (strings.length > 0) {
            try {
                Playlist playlist = parser.parse(strings[0]);
                // A cancelled task returns null, so onPostExecute notifies neither callback.
                if (!isCancelled()) {
                    Log.d(TAG, "doInBackground: Response parsed, returning value");
                    return playlist;
                }
            } catch (IOException | RuntimeException e) {
                if (!isCancelled()) {
                    return e;
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Runtime exceptions from parsing are returned by doInBackground, so they reach onParseError.
        if (result instanceof Playlist) {
            callback.onPlaylistParsed((Playlist) result);
        } else if (result instanceof Exception) {
            Log.w(TAG, "parsePlaylist: ErrorParsing playlist", (Exception) result);
            callback.onParseError((Exception) result);
        }
    }
}
