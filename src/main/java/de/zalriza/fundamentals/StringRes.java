package de.zalriza.fundamentals;

import de.zalriza.android.fritzapptv.R;

/**
 * Resource ids of the app's R, under the names the callers use.
 */
public final class StringRes {
	public static final int actionbar_title_feedback = R.string.actionbar_title_feedback;

	private StringRes() {
	}
}
