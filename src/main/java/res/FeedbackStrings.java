/*
 * Gives the feedback screen's texts as string resource ids under short names, so callers refer to
 * them through this holder instead of the generated R class. Each field only copies an id; the
 * text itself is still resolved from the app's resources at the time of use.
 */
package res;

import de.zalriza.android.fritzapptv.R;

/**
 * Resource ids of the app's R, under the names the callers use.
 */
public final class FeedbackStrings {
	public static final int title = R.string.feedback_title;
	public static final int checkingMessage = R.string.feedback_checking_message;
	public static final int noActivityFound = R.string.feedback_no_activity_found;
	public static final int pendingMessage = R.string.feedback_pending_message;
	public static final int permissionMessage = R.string.feedback_permission_message;
	/**
	 * The permission, support-data hint and support-data error texts each come as a title and
	 * message pair.
	 */
	public static final int permissionTitle = R.string.feedback_permission_title;
	public static final int reachableMessage = R.string.feedback_reachable_message;
	public static final int supportDataErrorMessage = R.string.feedback_support_data_error_message;
	public static final int supportDataErrorTitle = R.string.feedback_support_data_error_title;
	public static final int supportDataHintMessage = R.string.feedback_support_data_hint_message;
	public static final int supportDataHintTitle = R.string.feedback_support_data_hint_title;
	public static final int supportDataIdFormat = R.string.feedback_support_data_id_format;
	public static final int supportDataSuccessMessage = R.string.feedback_support_data_success_message;
	public static final int unavailableLocalMessage = R.string.feedback_unavailable_local_message;
	public static final int unavailableMessage = R.string.feedback_unavailable_message;

	/**
	 * The private constructor keeps the holder from being instantiated.
	 */
	private FeedbackStrings() {
	}
}
