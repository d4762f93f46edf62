// Plain stand-in for androidx.car.app (androidx.car.app:app): the library is not served by any
// registry here. Written for the car screens; the built objects only hold what they are given.
package androidx.car.app.model;

/**
 * A screen showing one list, with an optional title and header action.
 */
public final class ListTemplate implements Template {

    private final CharSequence mTitle;
    private final Action mHeaderAction;
    private final ItemList mSingleList;

    private ListTemplate(Builder builder) {
        mTitle = builder.mTitle;
        mHeaderAction = builder.mHeaderAction;
        mSingleList = builder.mSingleList;
    }

    /** The list the host shows. */
    public ItemList getSingleList() {
        return mSingleList;
    }

    /** Builds a list template. */
    public static final class Builder {

        private CharSequence mTitle;
        private Action mHeaderAction;
        private ItemList mSingleList;

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setHeaderAction(Action action) {
            mHeaderAction = action;
            return this;
        }

        public Builder setSingleList(ItemList list) {
            mSingleList = list;
            return this;
        }

        public ListTemplate build() {
            return new ListTemplate(this);
        }
    }
}
