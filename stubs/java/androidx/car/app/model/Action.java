// Plain stand-in for androidx.car.app (androidx.car.app:app): the library is not served by any
// registry here. Written for the car screens; the built objects only hold what they are given.
package androidx.car.app.model;

/**
 * A button: a title and what happens on click. {@link #BACK} is the standard back button.
 */
public final class Action {

    /** The back button, which the host handles by popping the screen. */
    public static final Action BACK = new Action(null, null);

    private final CharSequence mTitle;
    private final OnClickListener mOnClickListener;

    private Action(CharSequence title, OnClickListener onClickListener) {
        mTitle = title;
        mOnClickListener = onClickListener;
    }

    /** What the host calls when the button is pressed. */
    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    /** Builds an action. */
    public static final class Builder {

        private CharSequence mTitle;
        private OnClickListener mOnClickListener;

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            mOnClickListener = listener;
            return this;
        }

        public Action build() {
            return new Action(mTitle, mOnClickListener);
        }
    }
}
