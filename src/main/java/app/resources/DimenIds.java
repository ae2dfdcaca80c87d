/*
 * Holds integer dimension resource ids for icon and title text sizes.
 */
package app.resources;

public final class DimenIds {

    public static final int iconSize = 2131100642;
    public static final int titleTextSize = 2131100673;
}
