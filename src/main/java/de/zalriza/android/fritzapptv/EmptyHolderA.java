/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package de.zalriza.android.fritzapptv;

@SuppressWarnings("unused")
public final class EmptyHolderA {}
