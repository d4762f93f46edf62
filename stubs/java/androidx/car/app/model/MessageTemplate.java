// Plain stand-in for androidx.car.app (androidx.car.app:app): the library is not served by any
// registry here. Written for the car screens; the built objects only hold what they are given.
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A screen showing a message, with an optional title, header action and action buttons.
 */
public final class MessageTemplate implements Template {

    private final CharSequence mMessage;
    private final CharSequence mTitle;
    private final Action mHeaderAction;
    private final List<Action> mActions;

    private MessageTemplate(Builder builder) {
        mMessage = builder.mMessage;
        mTitle = builder.mTitle;
        mHeaderAction = builder.mHeaderAction;
        mActions = Collections.unmodifiableList(new ArrayList<>(builder.mActions));
    }

    public CharSequence getMessage() {
        return mMessage;
    }

    /** The action buttons the host shows under the message. */
    public List<Action> getActions() {
        return mActions;
    }

    /** Builds a message template. */
    public static final class Builder {

        private final CharSequence mMessage;
        private CharSequence mTitle;
        private Action mHeaderAction;
        private final List<Action> mActions = new ArrayList<>();

        public Builder(CharSequence message) {
            mMessage = message;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setHeaderAction(Action action) {
            mHeaderAction = action;
            return this;
        }

        public Builder addAction(Action action) {
            mActions.add(action);
            return this;
        }

        public MessageTemplate build() {
            return new MessageTemplate(this);
        }
    }
}
