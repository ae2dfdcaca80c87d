package app.resourceids;

/**
 * Compile-time int constants naming four layout resource ids; static final, so every use takes the
 * value directly.
 */
public final class LayoutIds {
	public final static int appBarLayout = 0x7F0D0024;

	public final static int audioLatencyLayout = 0x7F0D00A8;

	public final static int textLayout = 0x7F0D00A9;

	public final static int sleepTimerLayout = 0x7F0D00AC;
}
