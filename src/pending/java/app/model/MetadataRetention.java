package app.model;

public enum MetadataRetention {

    RUNTIME,

    BINARY,

    /**
     * Declaration order sets the ordinal values and the order of values().
     */
    SOURCE;

    /**
     * Entries of this enum.
     */
    private static final oh.a_2 lookupTable = oh.b_2.a(values());
}
