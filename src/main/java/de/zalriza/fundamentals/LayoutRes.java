package de.zalriza.fundamentals;

import de.zalriza.android.fritzapptv.R;

/**
 * Resource ids of the app's R, under the names the callers use.
 */
public final class LayoutRes {
	public static final int log_activity = R.layout.log_activity;
	public static final int log_list_entry = R.layout.log_list_entry;

	private LayoutRes() {
	}
}
