package app.intro;

import de.zalriza.android.fritzapptv.R;

/**
 * View ids of the intro layout that the activity needs by value.
 */
public final class IntroIds {
	/**
	 * The pager; fragment pager adapters put it into their page fragments' tags.
	 */
	public final static int introPager = R.id.intro_pager;
}
