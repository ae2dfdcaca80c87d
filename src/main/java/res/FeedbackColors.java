package res;

import de.zalriza.android.fritzapptv.R;

/**
 * Resource ids of the app's R, under the names the callers use.
 */
public final class FeedbackColors {
	public static final int neutralColor = R.color.feedback_neutral;
	public static final int successColor = R.color.feedback_success;
	public static final int warningColor = R.color.feedback_warning;

	private FeedbackColors() {
	}
}
