package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * A class to be used for identification purposes where multiple streams take place.
 */
public class Identifier<T> {
    public final String id;
    public final String debugTag;
    //optional field so that type safe identifiers can be used
    public final T type;

    public Identifier(String id, String debugTag) {
        this(id, debugTag, null);
    }

    public Identifier(String id, String debugTag, T type) {
        this.id = id;
        this.debugTag = debugTag;
        this.type = type;
    }

    /**
     * Equality and hash depend only on id; debugTag and type are ignored, so two identifiers with
     * the same id but different tags are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so a subclass instance never equals a plain Identifier.
        if (o == null || Identifier.class != o.getClass()) return false;

        Identifier that = (Identifier) o;

        // Two null ids are equal; a null id never equals a non-null one.
        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, matching the null handling in equals().
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return debugTag + ":" + id + ":" +  type;
    }
}
