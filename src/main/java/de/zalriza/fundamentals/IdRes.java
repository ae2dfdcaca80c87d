package de.zalriza.fundamentals;

import de.zalriza.android.fritzapptv.R;

/**
 * Resource ids of the app's R, under the names the callers use.
 */
public final class IdRes {
	public static final int log_list = R.id.log_list;

	private IdRes() {
	}
}
