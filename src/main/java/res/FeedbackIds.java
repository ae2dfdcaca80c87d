package res;

import de.zalriza.android.fritzapptv.R;

/**
 * Resource ids of the app's R, under the names the callers use.
 */
public final class FeedbackIds {
	public static final int submit = R.id.feedback_submit;

	private FeedbackIds() {
	}
}
