package app.databinding;

import android.view.View;

/**
 * Shows a view, or hides it so that it takes no space.
 */
public class VisibilityAdapter {
	public static void setVisible(final View view, final boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
