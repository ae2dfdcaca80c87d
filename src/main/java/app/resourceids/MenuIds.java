package app.resourceids;

/**
 * A single compile-time int constant naming one menu resource id.
 */
public final class MenuIds {
	public final static int mainMenu = 0x7F0B0007;
}
