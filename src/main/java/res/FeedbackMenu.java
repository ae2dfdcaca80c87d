package res;

import de.zalriza.android.fritzapptv.R;

/**
 * Resource ids of the app's R, under the names the callers use.
 */
public final class FeedbackMenu {
	public static final int feedback = R.menu.feedback;

	private FeedbackMenu() {
	}
}
