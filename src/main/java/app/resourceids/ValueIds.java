package app.resourceids;

/**
 * Two int constants; unlike the other holders, this class is not final and can be subclassed.
 */
public class ValueIds {
	public static final int fortyNine = 0x00000031;
	public static final int zero = 0x00000000;
}
