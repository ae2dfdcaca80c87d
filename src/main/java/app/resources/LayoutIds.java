/*
 * Holds integer layout resource ids for header and item layouts.
 */
package app.resources;

public final class LayoutIds {

    public static final int headerLayout = 2131558435;
    public static final int itemLayout = 2131558557;
}
