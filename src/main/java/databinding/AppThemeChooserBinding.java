/*
 * Wraps the inflated theme chooser layout, whose root is itself the radio group, so rootView and
 * themeRadioGroup hold the same view. The constructor looks up the three mode buttons by id once.
 * Both inflate methods build it, and the layout is never attached during inflation; the root is
 * added to the parent afterwards only when asked.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.zalriza.android.fritzapptv.R;

/**
 * View binding of the theme chooser layout: the radio group and its three mode buttons.
 */
public final class AppThemeChooserBinding implements ViewBinding {
	@NonNull
	private final RadioGroup rootView;

	@NonNull
	public final RadioGroup themeRadioGroup;

	@NonNull
	public final RadioButton forceDayModeButton;

	@NonNull
	public final RadioButton forceDarkModeButton;

	@NonNull
	public final RadioButton systemDefaultButton;

	private AppThemeChooserBinding(@NonNull final RadioGroup rootView) {
		this.rootView = rootView;
		this.themeRadioGroup = rootView;
		this.forceDayModeButton = rootView.findViewById(R.id.forceDayModeButton);
		this.forceDarkModeButton = rootView.findViewById(R.id.forceDarkModeButton);
		this.systemDefaultButton = rootView.findViewById(R.id.systemDefaultButton);
	}

	@Override
	@NonNull
	public RadioGroup getRoot() {
		return rootView;
	}

	@NonNull
	public static AppThemeChooserBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static AppThemeChooserBinding inflate(@NonNull final LayoutInflater inflater,
												 @Nullable final ViewGroup parent,
												 final boolean attachToParent) {
		// Passing false here and adding the view below keeps the inflated root as the returned
		// view, because inflating with attach set would return the parent instead.
		final View root = inflater.inflate(R.layout.app_theme_chooser, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return new AppThemeChooserBinding((RadioGroup) root);
	}
}
