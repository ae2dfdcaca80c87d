/*
 * Lets the user write feedback and send it by email through an ACTION_SEND chooser, optionally
 * attaching a log. onCreate sets the layout, binds the text field and log switch, sets up the
 * action bar, then starts a background CollectLogTask. The draft text survives interruptions:
 * onPause stores it under the "feedbackText" preference and onResume puts it back. When the
 * chooser returns, the stored draft is removed and the activity closes. An attachment is only sent
 * if setAttachmentUri has supplied a URI and the switch is on.
 */
package de.zalriza.fundamentals.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import de.zalriza.fundamentals.IdRes;
import de.zalriza.fundamentals.LayoutRes;
import de.zalriza.fundamentals.MenuRes;
import de.zalriza.fundamentals.StringRes;
import de.zalriza.fundamentals.log.LogUtils;
import de.zalriza.fundamentals.util.FeedbackUtils;
import de.zalriza.fundamentals.util.PrefsUtils;

/**
 * The {@link android.app.Activity} for sending feedback to the developer.
 */
public class FeedbackActivity extends ActionBarActivity {
    /**
     * Remains null until setAttachmentUri is called; while null, sendFeedback sends the mail
     * without a log.
     */
    protected Uri attachmentUri;
    protected EditText feedbackBody;
    protected ActionBar actionBar;
    protected SwitchCompat sendLogSwitch;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout returned here must contain the body text field and the send-log switch, since
        // initViews casts both views.
        setContentView(getLayoutResId());
        initViews();
        setupActionBar();
        // Started last, after the views exist.
        startCollectingLog();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Save your users feedback.
        final SharedPreferences.Editor prefsEditor = PrefsUtils.getPreferences(this).edit();
        // Saved on every pause, so leaving the screen in any way keeps the draft.
        prefsEditor.putString("feedbackText", this.feedbackBody.getText().toString());
        prefsEditor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restore your users feedback.
        final SharedPreferences prefs = PrefsUtils.getPreferences(this);
        // onResume runs after onCreate, so this also fills the field on first start, with an empty
        // string when no draft is stored.
        this.feedbackBody.setText(prefs.getString("feedbackText", ""));
    }

    /**
     * Starts collecting the log for the attachment in the background.
     */
    private void startCollectingLog() {
        new CollectLogTask(this).execute();
    }

    private void setupActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(StringRes.actionbar_title_feedback);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    public void initViews() {
        this.feedbackBody = (EditText) findViewById(IdRes.feedback_body_text);
        this.sendLogSwitch = (SwitchCompat) findViewById(IdRes.feedback_send_log_switch);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.feedback_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            this.finish();
        } else if (item.getTitle().equals(this.getString(StringRes.action_finished))) {
            sendFeedback();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the {@link android.app.Activity}'s keyboard and starts the Intent for sending the feedback email.
     */
    protected void sendFeedback() {
        this.hideKeyboard();

        // Build the email intent.
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // EXTRA_EMAIL takes an array of recipient addresses, hence the one-element array.
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(StringRes.feedback_email)});
        sendIntent.putExtra(Intent.EXTRA_TEXT, this.feedbackBody.getText().toString());
        // The subject format string is given three arguments: the app label, the app version and
        // the Android release.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(StringRes.feedback_mail_subject, getAppLabel(),
                FeedbackUtils.getAppVersion(getBaseContext()),
                android.os.Build.VERSION.RELEASE));
        // Lets the receiving mail app read the attached content URI.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Both conditions must hold; with the switch on but no URI yet, the mail still goes out
        // without a log.
        if (sendLogSwitch.isChecked() && this.attachmentUri != null) {
            sendIntent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
            FeedbackUtils.grantUriPermissions(this, sendIntent, attachmentUri);
        }

        // Start the activity for chosing which app to send the email with.
        launchIntent(sendIntent);
    }

    /**
     * Hides the {@link android.app.Activity}'s keyboard.
     */
    protected void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.feedbackBody.getWindowToken(), 0);
    }

    /**
     * Starts the given {@link Intent}.
     *
     * @param intent the Intent to start
     */
    protected void launchIntent(final Intent intent) {
        try {
            // Request code 0 is what onActivityResult checks to recognise the return from the mail
            // chooser.
            startActivityForResult(intent, 0);
        } catch (final ActivityNotFoundException e) {
            // When no app handles the send intent, a toast is shown and the draft stays in place.
            Toast.makeText(this, StringRes.no_activity_found, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result code, cancel included, is treated as done. The field is also emptied,
        // because finishing triggers onPause, which would otherwise save the old text again.
        if (requestCode == 0) {
            PrefsUtils.getPreferences(this).edit().remove("feedbackText").apply();
            this.feedbackBody.setText("");
            this.finish();
        }
    }

    public String getAppLabel() {
        // The label is read through the application's label resource.
        return getString(getApplicationInfo().labelRes);
    }

    public void onClickShowLog(final View view) {
        // Opens the current log file in the log viewer, independent of whether an attachment has
        // been collected.
        LogUtils.showLog(this, LogUtils.getLogFile());
    }

    /**
     * Set a {@link android.net.Uri} so the log can be sent by mail as attachment.
     * @param uri the {@link android.net.Uri} of the log.
     */
    public void setAttachmentUri(@Nullable final Uri uri) {
        this.attachmentUri = uri;
    }

    public int getLayoutResId() {
        return LayoutRes.feedback_activity;
    }

}
