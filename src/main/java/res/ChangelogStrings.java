package res;

import de.zalriza.android.fritzapptv.R;

/**
 * Resource ids of the app's R, under the names the callers use.
 */
public final class ChangelogStrings {
	public static final int versionTitle = R.string.changelog_version_title;

	private ChangelogStrings() {
	}
}
