/*
 * Shows the EPG broadcasts of one channel in a RecyclerView; the channel is named by the
 * EXTRA_NAME intent extra and looked up in TvData's channel list for the current list index. At
 * start one broadcast is preselected and scrolled into view: the one matching the EXTRA_HASH
 * extra, or else the adapter's default. Tapping an unselected row toggles it through the adapter.
 * A separate view appears when the channel has no broadcasts.
 */
package de.zalriza.android.fritzapptv;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import de.zalriza.android.fritzapptv.util.OnItemClickCallback;
import de.zalriza.android.fritzapptv.util.RecyclerItemClickListener;
import de.zalriza.fundamentals.tracking.Tracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EpgListActivity extends BaseActivity {

    private EpgChannel channel;
    private String channelName;

    /**
     * Stays null when TvData has no EPG list; in that case no list is set up.
     */
    EpgListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean hasItems = false;
        boolean hidden;

        super.onCreate(savedInstanceState);
        JLog.v(getClass(), "onCreate");

        setContentView(R.layout.activity_epg_list);

        channelName = getIntent().getStringExtra("de.zalriza.android.fritzapptv.EXTRA_NAME");
        EpgChannelList epg = TvData.getKanallisteEpg(TvData.getCurrentKlIndex());

        if (epg != null) {
            if (channelName != null) {
                channel = epg.findChannel(channelName);
            }
            // An unknown or missing channel name leaves channel null, and the adapter is then
            // built with a null list.
            List<EpgBroadcast> sendungen = channel == null ? null : channel.getBroadcasts();
            hasItems = sendungen != null && !sendungen.isEmpty();
            adapter = new EpgListAdapter(this, sendungen);

            final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.xRecyclerView);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            RecyclerView.OnItemTouchListener listener = new RecyclerItemClickListener(this,
                    new OnItemClickCallback() {
                        @Override
                        public void onItemClick(View view, int position) {
                            try {
                                // Only unselected rows are toggled, so tapping the row that is
                                // already selected leaves it unchanged.
                                if (!adapter.getItem(position).isSelected()) {
                                    adapter.toggle(position);
                                }
                            } catch (IndexOutOfBoundsException e) {
                                JLog.e(EpgListActivity.class, "onItemTouch", e);
                            }
                        }
                    }
            );
            recyclerView.addOnItemTouchListener(listener);

            int hash = getIntent().getIntExtra("de.zalriza.android.fritzapptv.EXTRA_HASH", 0);
            // A hash of 0 means the extra was absent, so the default position is used. A result of
            // -1 from either call means no match, and nothing is preselected.
            int pos = hash != 0
                    ? adapter.findPosition(hash)
                    : adapter.getDefaultPosition();
            JLog.v(getClass(), "onCreate(): hash %d, pos %d", hash, pos);
            if (pos != -1) {
                adapter.getItem(pos).setSelected(true);
                adapter.notifyItemChanged(pos);
                recyclerView.scrollToPosition(pos);
            }
        }

        // hasItems is still false when no EPG list exists, so that case also shows the empty view.
        hidden = !hasItems;
        setViewVisible(R.id.xNoItems, hidden);
    }

    private void setViewVisible(int viewId, boolean hiding) {
        final View view = findViewById(viewId);
        if (view != null) {
            // Passing true for hiding makes the view VISIBLE, and false makes it GONE. With hidden
            // = !hasItems, the xNoItems view appears only when there is nothing to list.
            view.setVisibility(hiding ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Tracker.trackScreen("EPG Kanal");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is the raw EXTRA_NAME value, even when no matching channel was found.
            actionBar.setTitle(channelName);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private String formatTimeRange(EpgBroadcast sendung) {
        // The format is created on first use and cached in the field below. The locale's SHORT
        // pattern renders a range such as "20:15 - 21:45".
        if (timeFormat == null) {
            timeFormat = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
            JLog.i(getClass(), "Zeitformat = " + timeFormat.toPattern());
        }
        return timeFormat.format(new Date(sendung.getStartTime()))
                + " - " + timeFormat.format(new Date(sendung.getEndTime()));
    }

    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    private String formatDate(long time) {

        // The format is created on the first call and reused afterwards. MEDIUM uses the locale's
        // medium-length date pattern.
        if (dateFormat == null) {
            dateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            JLog.i(getClass(), "Datumformat = " + dateFormat.toPattern());
        }

        return dateFormat.format(new Date(time));
    }
}
