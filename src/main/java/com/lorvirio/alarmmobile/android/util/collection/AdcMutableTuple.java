package com.lorvirio.alarmmobile.android.util.collection;

/**
 * A fixed-sized grouping of two elements.
 *
 * @param <X> The value for first index
 * @param <Y> The value for second index
 */
public class AdcMutableTuple<X, Y> {
    /**
     * Both fields may be null; the tuple keeps whatever it is given and makes no copies.
     */
    private X first;
    private Y second;

    /**
     * Initialize the mutable tuple.
     *
     * @param first  initial value for first position
     * @param second initial value for second position
     */
    public AdcMutableTuple(final X first, final Y second) {
        setFirstAndSecond(first, second);
    }

    /**
     * Get the first element.
     *
     * @return the X element
     */
    public X getFirst() {
        return first;
    }

    /**
     * Get the second element.
     *
     * @return the Y element.
     */
    public Y getSecond() {
        return second;
    }

    /**
     * Set the first and second elements.
     *
     * @param first  the X element
     * @param second the Y element
     */
    public void setFirstAndSecond(final X first, final Y second) {
        // The two fields are assigned together so callers can replace the pair in one call instead
        // of through two separate setters.
        this.first = first;
        this.second = second;
    }
}
