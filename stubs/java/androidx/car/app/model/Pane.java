// Plain stand-in for androidx.car.app (androidx.car.app:app): the library is not served by any
// registry here. Written for the car screens; the built objects only hold what they are given.
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows and action buttons shown by a {@link PaneTemplate}.
 */
public final class Pane {

    private final List<Row> mRows;
    private final List<Action> mActions;

    private Pane(Builder builder) {
        mRows = Collections.unmodifiableList(new ArrayList<>(builder.mRows));
        mActions = Collections.unmodifiableList(new ArrayList<>(builder.mActions));
    }

    /** Builds a pane. */
    public static final class Builder {

        private final List<Row> mRows = new ArrayList<>();
        private final List<Action> mActions = new ArrayList<>();

        public Builder addRow(Row row) {
            mRows.add(row);
            return this;
        }

        public Builder addAction(Action action) {
            mActions.add(action);
            return this;
        }

        public Pane build() {
            return new Pane(this);
        }
    }
}
