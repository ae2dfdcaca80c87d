/*
 * Lists three retention levels, with an entries list built once from values().
 */
package app.model;

public enum MetadataRetention {

    RUNTIME,

    BINARY,

    SOURCE;

    /**
     * Entries of this enum.
     */
    private static final kotlin.enums.EnumEntries<MetadataRetention> lookupTable = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
