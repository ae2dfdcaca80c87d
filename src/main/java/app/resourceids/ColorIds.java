/*
 * Compile-time int constants naming two color resource ids.
 */
package app.resourceids;

public final class ColorIds {
	public final static int primaryColor = 0x7F050003;

	public final static int accentColor = 0x7F050004;
}
