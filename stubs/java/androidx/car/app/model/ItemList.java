// Plain stand-in for androidx.car.app (androidx.car.app:app): the library is not served by any
// registry here. Written for the car screens; the built objects only hold what they are given.
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows of a list.
 */
public final class ItemList {

    private final List<Row> mItems;

    private ItemList(List<Row> items) {
        mItems = Collections.unmodifiableList(new ArrayList<>(items));
    }

    /** The rows, in the order they were added. */
    public List<Row> getItems() {
        return mItems;
    }

    /** Builds a list. */
    public static final class Builder {

        private final List<Row> mItems = new ArrayList<>();

        public Builder addItem(Row item) {
            mItems.add(item);
            return this;
        }

        public ItemList build() {
            return new ItemList(mItems);
        }
    }
}
