/*
 * A settings entry that opens a privacy dialog when tapped. The dialog shows a statement loaded
 * from the app's asset folder and a checkbox for analytics. Each toggle of the checkbox
 * immediately stores the inverted flag in AnalyticsPreferences and posts an AnalyticsChangedEvent
 * on the shared EventBus.
 */
package de.zalriza.fundamentals.views;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import de.zalriza.fundamentals.ResourceIds;
import de.zalriza.fundamentals.analytics.AnalyticsPreferences;
import de.zalriza.fundamentals.events.AnalyticsChangedEvent;
import de.zalriza.fundamentals.bus.EventBus;

public class PrivacyStatementPreference extends Preference implements Preference.OnPreferenceClickListener {

  /**
   * Set in initPreference and read later by setupDialogView to look up the asset file name.
   */
  private Context context;

  public PrivacyStatementPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPreference(context, attrs);
  }

  private static CompoundButton.OnCheckedChangeListener createCheckedChangeListener() {
    return new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundbutton, boolean enabled) {
        // The checkbox means "analytics enabled", the stored flag means "analytics disabled"
        AnalyticsPreferences.setAnalyticsDisabled(!enabled);
        // The event carries the checkbox state, so true here means analytics are on.
        EventBus.getInstance().post(new AnalyticsChangedEvent(enabled));
      }
    };
  }

  public void showPrivacyDialog(Context context) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(ResourceIds.string.privacy_statement_title);
    LayoutInflater factory = LayoutInflater.from(context);
    View view = factory.inflate(ResourceIds.layout.analytics_dialog,
        null);
    setupDialogView(view);
    builder.setView(view);
    // The OK button has no listener and only closes the dialog, because every toggle has already
    // been saved.
    builder.setPositiveButton(android.R.string.ok, null);
    builder.show();
  }

  private void setupDialogView(View view) {
    CheckBox checkBox = (CheckBox) view.findViewById(ResourceIds.id.analytics_checkbox);
    // The checkbox is set before its listener is attached, so showing the stored state triggers no
    // write and no event.
    checkBox.setChecked(!AnalyticsPreferences.isAnalyticsDisabled());
    checkBox.setOnCheckedChangeListener(createCheckedChangeListener());
    WebView webView = (WebView) view.findViewById(ResourceIds.id.privacy_webview);
    webView.loadUrl("file:///android_asset/" + context.getString(ResourceIds.string.privacy_file));
  }

  private void initPreference(Context context,
      AttributeSet attrs) {
    this.context = context;
    setTitle(ResourceIds.string.privacy_statement_title);
    setOnPreferenceClickListener(this);
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    showPrivacyDialog(context);
    // Returns false after opening the dialog, so the click is not reported as consumed.
    return false;
  }
}
