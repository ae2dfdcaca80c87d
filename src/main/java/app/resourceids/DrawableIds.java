package app.resourceids;

/**
 * Compile-time int constants naming four drawable resource ids; static final, so every use takes
 * the value directly.
 */
public final class DrawableIds {
	public final static int iconFirst = 0x7F080355;

	public final static int iconSecond = 0x7F080358;

	public final static int iconThird = 0x7F08035B;

	public final static int iconFourth = 0x7F080360;
}
