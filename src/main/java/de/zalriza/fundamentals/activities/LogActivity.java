/*
 * Shows log lines in a scrolling list, reading either a single file passed in the launching intent
 * or all logs when none is given. onCreate sets the layout, fills the list through loadLogEntries,
 * then configures the action bar, whose up button closes the screen.
 */
package de.zalriza.fundamentals.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.zalriza.fundamentals.IdRes;
import de.zalriza.fundamentals.LayoutRes;
import de.zalriza.fundamentals.StringRes;
import de.zalriza.android.fundamentals.logger.FileLog;

import java.io.File;

/**
 * Shows the entries of a log file.
 */
public class LogActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadLogEntries, because that method looks up the list view
        // inside it.
        setContentView(LayoutRes.log_activity);
        loadLogEntries();
        setupActionBar();
    }

    private void loadLogEntries() {
        final ListView logListView = (ListView) findViewById(IdRes.log_list);
        final ArrayAdapter<String> logEntryAdapter = new ArrayAdapter<>(this, LayoutRes.log_list_entry);
        File file = null;

        // see if the activity was called with a specific file
        final Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // When the intent has no extras or lacks this key, file stays null and the else branch
            // reads all logs instead.
            file = (File) extras.get("de.zalriza.android.fundamentals.EXTRA_FILE");
        }

        if(file != null) {
            for (final String logEntry : FileLog.Companion.readLines(file))
                logEntryAdapter.add(logEntry);
        } else {
            // otherwise read the current logfile
            for (final String logEntry : FileLog.Companion.readAllLogs())
                logEntryAdapter.add(logEntry);
        }

        logListView.setAdapter(logEntryAdapter);

        // Scroll to the last entry.
        logListView.setSelection(logEntryAdapter.getCount() - 1);
    }

    private void setupActionBar() {
        // getActionBar only exists from Honeycomb on, so older devices skip the title and up
        // button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar ab = getActionBar();
            if (ab != null) {
                ab.setTitle(StringRes.actionbar_title_feedback);
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        // The up button just finishes the activity rather than navigating to a parent screen; the
        // item is still passed to super.
        if (itemId == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
