package app.resourceids;

/**
 * A single compile-time int constant naming one string resource id.
 */
public final class StringIds {
	public final static int titleString = 0x7F040659;
}
