/*
 * Holds two integer resource identifiers as public constants.
 */
package app.intro;

public final class ResourceIds {
   public static final int FIRST_ID = 2131558429;
   public static final int SECOND_ID = 2131558477;
}
