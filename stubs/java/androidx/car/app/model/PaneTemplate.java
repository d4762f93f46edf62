// Plain stand-in for androidx.car.app (androidx.car.app:app): the library is not served by any
// registry here. Written for the car screens; the built objects only hold what they are given.
package androidx.car.app.model;

/**
 * A screen showing a {@link Pane}, with an optional title and header action.
 */
public final class PaneTemplate implements Template {

    private final Pane mPane;
    private final CharSequence mTitle;
    private final Action mHeaderAction;

    private PaneTemplate(Builder builder) {
        mPane = builder.mPane;
        mTitle = builder.mTitle;
        mHeaderAction = builder.mHeaderAction;
    }

    /** Builds a pane template. */
    public static final class Builder {

        private final Pane mPane;
        private CharSequence mTitle;
        private Action mHeaderAction;

        public Builder(Pane pane) {
            mPane = pane;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setHeaderAction(Action action) {
            mHeaderAction = action;
            return this;
        }

        public PaneTemplate build() {
            return new PaneTemplate(this);
        }
    }
}
