/*
 * Pages through the broadcasts of one EPG channel, one EpgSendungFragment per page, and lets the
 * user step to the previous or next broadcast or channel. onCreate finds the channel from
 * EXTRA_NAME, builds the pager adapter and opens the page matching EXTRA_HASH. Selecting a page
 * stores that page's broadcast in a field. Switching channel reuses that broadcast's start time to
 * land on the matching slot of the new channel, and channel stepping wraps around at both ends of
 * the list. The floating button returns to MainActivity for the current channel.
 */
package de.zalriza.android.fritzapptv;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.zalriza.fundamentals.tracking.Tracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EpgSendungPagerActivtiy extends BaseActivity
    implements ViewPager.OnPageChangeListener {

    /**
     * EPG channel list for the current list index. When it is null, channel switching does
     * nothing.
     */
    private EpgChannelList channelList;
    EpgChannel channel;
    /**
     * Broadcast of the most recently selected page that had one; switchToChannel reads it.
     */
    private EpgBroadcast broadcast;

    ViewPager pager;

    private ImageView logo;

    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epg_sendung_pager);

        // The formats are built once per activity from the default locale, so formatDate and
        // formatTime need onCreate to have run.
        dateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        timeFormat = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        JLog.i(getClass(), "Datum-/Zeitformat = %s / %s", dateFormat.toPattern(), timeFormat.toPattern());

        pager = (ViewPager) findViewById(R.id.xPager);
        String name = getIntent().getStringExtra("de.zalriza.android.fritzapptv.EXTRA_NAME");
        int hash = getIntent().getIntExtra("de.zalriza.android.fritzapptv.EXTRA_HASH", 0);

        logo = (ImageView) findViewById(R.id.xLogo);

        TextView v = (TextView) findViewById(R.id.xPrevSendung);
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int index = pager.getCurrentItem();
                    // Stops at the first page instead of wrapping around.
                    if (index > 0) {
                        pager.setCurrentItem(index - 1);
                    }
                }
            });
        }

        v = (TextView) findViewById(R.id.xNextSendung);
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerAdapter adapter;
                    int index;

                    adapter = pager.getAdapter();
                    index = pager.getCurrentItem();
                    // Stops at the last page; with 5 pages, index 4 does not move.
                    if (index < adapter.getCount() - 1) {
                        pager.setCurrentItem(index + 1);
                    }
                }
            });
        }

        ImageView imageView = (ImageView) findViewById(R.id.xPrevKanal);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreviousChannel();
                }
            });
        }

        imageView = (ImageView) findViewById(R.id.xNextKanal);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNextChannel();
                }
            });
        }

        FloatingActionButton button = (FloatingActionButton) findViewById(R.id.xFab);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // channel is null when the name was not found, and the button then does
                    // nothing.
                    if (channel != null) {
                        showChannel(channel.getName());
                    }
                }
            });
        }

        channelList = TvData.getKanallisteEpg(TvData.getCurrentKlIndex());
        pager.addOnPageChangeListener(this);

        channel = channelList == null ? null : channelList.findChannel(name);
        // The adapter is created even when channel is null.
        EpgSendungPagerAdapter adapter
                = new EpgSendungPagerAdapter(getSupportFragmentManager(), channel);
        pager.setAdapter(adapter);

        if (logo != null && channel != null) {
            logo.setImageBitmap(channel.getLogo());
        }

        // A result of -1 means no broadcast matches the hash, so the first page is shown.
        int pos = adapter.findPosition(hash);
        if (pos == -1) {
            pos = 0;
        }
        // Passing false jumps without animation. onPageSelected is then called directly so that
        // broadcast is set even when the pager reports no change, for example when pos is already
        // the current page 0.
        pager.setCurrentItem(pos, false);
        onPageSelected(pos);
    }

    private void showChannel(String name) {
        JLog.v(getClass(), "showKanal(%s)", name);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("de.zalriza.android.fritzapptv.EXTRA_SHOW_FRAGMENT", 2);
        intent.putExtra("de.zalriza.android.fritzapptv.EXTRA_NAME", name);
        intent.putExtra("de.zalriza.android.fritzapptv.EXTRA_INDEX", TvData.getCurrentKlIndex());
        // CLEAR_TOP brings an existing MainActivity in the task to the front and finishes the
        // activities above it, including this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Tracker.trackScreen("EPG Sendung");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the listener that onCreate added.
        pager.removeOnPageChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        final ActionBar actionBar = getSupportActionBar();
        // Runs again after invalidateOptionsMenu in switchToChannel, so the title follows channel
        // switches.
        if (actionBar != null && channel != null) {
            actionBar.setTitle(channel.getName());
        }

        return super.onCreateOptionsMenu(menu);
    }

    private String formatDate(long time) {
        return dateFormat.format(new Date(time));
    }

    final String formatTime(long time) {
        return timeFormat.format(new Date(time));
    }

    final void showNextChannel() {
        if (channelList == null) {
            return;
        }
        EpgChannel next = channelList.getNextChannel(channel);
        // A null result wraps around to the first channel in the list.
        if (next == null) {
            next = channelList.getChannels().get(0);
        }
        if (next != null) {
            switchToChannel(next);
        }
    }

    final void showPreviousChannel() {
        if (channelList == null) {
            return;
        }
        EpgChannel prev = channelList.getPreviousChannel(channel);
        // A null result wraps around to the last channel in the list.
        if (prev == null) {
            List<EpgChannel> channels = channelList.getChannels();
            prev = channels.get(channels.size() - 1);
        }
        if (prev != null) {
            switchToChannel(prev);
        }
    }

    private void switchToChannel(@NonNull EpgChannel nextChannel) {

        JLog.v(getClass(), "switchToProgramm(%s)", nextChannel.getName());
        // The new channel opens at the start time of the broadcast last shown, or at the current
        // time when there is none. For example, a broadcast starting at 20:15 opens the new
        // channel on its page for 20:15, or on page 0 if findPositionForTime finds none.
        long time = broadcast == null ? 0L : broadcast.getStartTime();
        if (time == 0L) {
            time = System.currentTimeMillis();
        }

        channel = nextChannel;
        EpgSendungPagerAdapter adapter = (EpgSendungPagerAdapter) pager.getAdapter();
        // The same adapter is kept and only given the new channel, so the pager and its listener
        // stay in place.
        adapter.setChannel(channel);

        if (logo != null) {
            logo.setImageBitmap(nextChannel.getLogo());
        }

        int position = adapter.findPositionForTime(time);
        if (position == -1) {
            position = 0;
        }
        pager.setCurrentItem(position, false);
        onPageSelected(position);

        // Makes onCreateOptionsMenu run again so the action bar shows the new channel's name.
        invalidateOptionsMenu();
    }

    // region ViewPager.OnPageChangeListener
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        PagerAdapter adapter = pager.getAdapter();
        // Reads the broadcast from the adapter's fragment for this position. A fragment without a
        // broadcast leaves the previous value in place.
        EpgSendungFragment fragment = (EpgSendungFragment) ((EpgSendungPagerAdapter) adapter).getItem(position);

        if (fragment.getBroadcast() != null) {
            broadcast = fragment.getBroadcast();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    // endregion

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Wenn sich die Konfiguration geändert hat, muss der Adapter aktualisiert werden.
        pager.getAdapter().notifyDataSetChanged();
    }
}
