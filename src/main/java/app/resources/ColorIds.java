/*
 * Holds one integer color resource id as a compile-time constant.
 */
package app.resources;

public final class ColorIds {

    public static final int dividerColor = 2131166289;
}
