// Plain stand-in for androidx.car.app (androidx.car.app:app): the library is not served by any
// registry here. Written for the car screens; the built objects only hold what they are given.
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list row: a title, lines of text, and an optional click listener.
 */
public final class Row {

    private final CharSequence mTitle;
    private final List<CharSequence> mTexts;
    private final OnClickListener mOnClickListener;

    private Row(Builder builder) {
        mTitle = builder.mTitle;
        mTexts = Collections.unmodifiableList(new ArrayList<>(builder.mTexts));
        mOnClickListener = builder.mOnClickListener;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public List<CharSequence> getTexts() {
        return mTexts;
    }

    /** What the host calls when the row is selected; null for a row that can't be selected. */
    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    /** Builds a row. */
    public static final class Builder {

        private CharSequence mTitle;
        private final List<CharSequence> mTexts = new ArrayList<>();
        private OnClickListener mOnClickListener;

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder addText(CharSequence text) {
            mTexts.add(text);
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            mOnClickListener = listener;
            return this;
        }

        public Row build() {
            return new Row(this);
        }
    }
}
