/*
 * Backs the channel-list tile screen with bindable state: a watermark code, pager visibility, the
 * current pager item, the pager adapter and EPG icon visibility, each held in a BindableProperty
 * delegate indexed into propertyDelegates. TvData change ids arrive through onTvDataChanged, which
 * reruns the matching update methods so these values follow waiting, connection and channel state.
 * The adapter is only built once a FragmentManager has been set through setInitialFragmentManager,
 * so that call must come before init or before the events that call updateChannelList. Page swipes
 * and action, menu and EPG clicks flow back the other way, into TvData, the MainActivity or
 * NetworkUtils.
 */
package de.zalriza.android.fritzapptv.tiles;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import de.zalriza.android.fritzapptv.Channel;
import de.zalriza.android.fritzapptv.Config;
import de.zalriza.android.fritzapptv.JLog;
import de.zalriza.android.fritzapptv.R;
import de.zalriza.android.fritzapptv.TvData;
import de.zalriza.android.fritzapptv.databinding.BindableProperty;
import de.zalriza.android.fritzapptv.databinding.BindablePropertyKt;
import de.zalriza.android.fritzapptv.main.MainActivity;
import de.zalriza.android.fritzapptv.util.NetworkUtils;
import de.zalriza.fundamentals.analytics.AnalyticsPreferences;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public class ViewModel extends TabbarViewModel {
    public static final Companion companion = new Companion();
    /**
     * Each getter and setter below reads its property at a fixed index in this array, so
     * reordering the entries means changing those indexes too.
     */
    static final KProperty[] propertyDelegates;
    private final Configuration configuration;
    /**
     * Stays null until setInitialFragmentManager is called, and while it is null,
     * updateChannelList creates no adapter.
     */
    private FragmentManager initialFragmentManager;
    private final BindableProperty adapter$delegate;
    private final BindableProperty currentItem$delegate;
    private final BindableProperty epgIconVisible$delegate;
    private final BindableProperty pagerVisible$delegate;
    /**
     * Bound to the main looper so the delayed channel-list switch in onPageSelected runs on the UI
     * thread.
     */
    private final Handler uiHandler;
    private final BindableProperty watermark$delegate;

    static {
        KProperty[] properties = new KProperty[5];
        properties[0] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ViewModel.class), "watermark", "getWatermark()I"));
        properties[1] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ViewModel.class), "pagerVisible", "getPagerVisible()Z"));
        properties[2] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ViewModel.class), "currentItem", "getCurrentItem()I"));
        properties[3] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ViewModel.class), "adapter", "getAdapter()Lde/zalriza/android/fritzapptv/tiles/ChannellistPagerAdapter;"));
        properties[4] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ViewModel.class), "epgIconVisible", "getEpgIconVisible()Z"));
        propertyDelegates = properties;
    }

    public ViewModel(TvData tvData, Config config, Configuration configuration) {
        super(tvData, config);
        this.configuration = configuration;
        this.uiHandler = new Handler(Looper.getMainLooper());
        // The delegates start at watermark 0, pager hidden, item 0 and no adapter; the EPG icon
        // starts visible only if TvData already has channels.
        this.watermark$delegate = BindablePropertyKt.bindable(this, Integer.valueOf(0), false, 2, null).provideDelegate(this, propertyDelegates[0]);
        this.pagerVisible$delegate = BindablePropertyKt.bindable(this, Boolean.valueOf(false), false, 2, null).provideDelegate(this, propertyDelegates[1]);
        this.currentItem$delegate = BindablePropertyKt.bindable(this, Integer.valueOf(0), false, 2, null).provideDelegate(this, propertyDelegates[2]);
        this.adapter$delegate = BindablePropertyKt.bindable(this, null, false, 2, null).provideDelegate(this, propertyDelegates[3]);
        this.epgIconVisible$delegate = BindablePropertyKt.bindable(this, Boolean.valueOf(tvData.hasChannels()), false, 2, null).provideDelegate(this, propertyDelegates[4]);
        // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT, so the portrait flag follows
        // the configuration passed in at construction.
        setPortrait(getConfiguration().orientation == 1);
    }

    public Configuration getConfiguration() {
        return this.configuration;
    }

    /**
     * Read straight from TvData rather than from a delegate, so no copy of this flag is kept here.
     */
    public boolean getWaiting() {
        return getTvData().getWaiting();
    }

    public void setInitialFragmentManager(FragmentManager fragmentManager) {
        this.initialFragmentManager = fragmentManager;
    }

    public FragmentManager getInitialFragmentManager() {
        return this.initialFragmentManager;
    }

    /**
     * Runs the parent's handling first, then reacts per change id; ids not listed are ignored.
     */
    @Override
    public void onTvDataChanged(int id) {
        super.onTvDataChanged(id);
        switch (id) {
            // Any list change or list refresh recomputes visibility, watermark and adapter
            // contents and re-derives the EPG icon from hasChannels.
            case 20:
            case R.id.property_entertainliste:
            case R.id.property_radioliste:
            case R.id.property_tvliste:
            case R.id.refresh_currentliste:
                updatePagerVisible();
                updateWatermark();
                updateAdapter();
                setEpgIconVisible(getTvData().hasChannels());
                return;
            // Unlike the list cases, this one moves the pager to TvData's current list but leaves
            // the EPG icon alone.
            case 40:
                updateCurrentChannelList();
                updatePagerVisible();
                updateAdapter();
                updateWatermark();
                return;
            // Among these cases only this one builds a new adapter; the others just refresh the
            // existing one.
            case 52:
                updateChannelList();
                return;
            case R.id.property_host:
                updateWatermark();
                return;
            case R.id.property_tvboxinfo:
                updatePagerVisible();
                updateWatermark();
                updateAdapter();
                return;
            // Besides recomputing the watermark, the same id is passed on to notifyPropertyChanged
            // for observers of this view model.
            case 152:
                updateWatermark();
                notifyPropertyChanged(152);
                return;
            default:
                return;
        }
    }

    /**
     * Builds the adapter before mapping the current list to a pager item, then sets visibility and
     * watermark; the adapter is only built if a FragmentManager was set beforehand.
     */
    public void init() {
        updateChannelList();
        updateCurrentChannelList();
        updatePagerVisible();
        updateWatermark();
    }

    /**
     * Teardown is handed to onCleared.
     */
    public void onDestroy() {
        onCleared();
    }

    @Override
    public void notifyPropertyChanged(int id) {
        super.notifyPropertyChanged(id);
        // Logs every watermark change together with the state it was derived from
        if (id == 153) {
            // The name comes from WatermarkNamer, so an unexpected code such as 5 is logged as "?
            // (5)".
            Class cls = ViewModel.class;
            StringBuilder append = new StringBuilder().append("setWatermark(");
            WatermarkNamer watermarkNamer = WatermarkNamer.instance;
            append = append.append(watermarkNamer.nameOf(getWatermark())).append("): Waiting=").append(getTvData().getWaiting()).append(", Connected=").append(getTvData().getConnected()).append(", HasChannels=").append(getTvData().hasChannels()).append(", DvbcAddress=");
            TvData tvData = getTvData();
            JLog.i(cls, append.append(tvData.getDvbcAddress()).toString());
        }
    }

    // 0: no watermark, 1: not connected, 2: no channels and no DVB-C/IPTV address, 3: no channels
    public void updateWatermark() {
        // The checks run in priority order: waiting always gives 0, and a lost connection gives 1
        // even without channels; when connected with no channels, 2 needs both addresses empty, so
        // an empty DVB-C address with a set IPTV address gives 3.
        setWatermark(getTvData().getWaiting() ? 0
                : !getTvData().getConnected() ? 1
                : !getTvData().hasChannels() && getTvData().getDvbcAddress().length() == 0 && getTvData().getIptvAddress().length() == 0 ? 2
                : !getTvData().hasChannels() ? 3 : 0);
    }

    /**
     * The pager shows only when connected and at least one channel exists; the waiting flag plays
     * no part here.
     */
    public void updatePagerVisible() {
        setPagerVisible(getTvData().getConnected() && getTvData().hasChannels());
    }

    /**
     * Returns true for every code; only 2 and 3 trigger a refresh or the no-channels handling,
     * while 0, 1 and any other code do nothing.
     */
    public boolean onActionClick(Context context) {
        switch (getWatermark()) {
            case 1:
                return true;
            case 2:
                // Records the analytics event, then calls refresh on the context, which must be a
                // MainActivity or the cast throws ClassCastException.
                AnalyticsPreferences.trackEvent("Fehler", "Aktualisieren");
                ((MainActivity) context).refresh();
                return true;
            case 3:
                NetworkUtils.handleNoChannels();
                return true;
            default:
                return true;
        }
    }

    /**
     * Nothing happens when the pager already shows this position; otherwise TvData switches lists
     * after 400 ms, using the adapter's position at that moment or 0 without an adapter, and
     * earlier posts are not cancelled.
     */
    public void onPageSelected(int position) {
        if (getCurrentItem() != position) {
            uiHandler.postDelayed(() -> getTvData().setCurrentChannellist(getChannelListPosition(position)), 400);
        }
    }

    /**
     * Translates TvData's current list index into a pager item, counting only the lists that have
     * channels.
     */
    private void updateCurrentChannelList() {
        setCurrentItem(getChannelListIndex(getTvData().getCurrentChannellistIndex()));
    }

    /**
     * Only refreshes an adapter that already exists, and only while TvData is connected and not
     * waiting; it never creates one.
     */
    private void updateAdapter() {
        if (!getTvData().getWaiting() && getTvData().getConnected()) {
            ChannellistPagerAdapter adapter = getAdapter();
            if (adapter != null) {
                adapter.refresh();
                return;
            }
        }
    }

    /**
     * Replaces the adapter with a new one on each call, unless a device is loading or no
     * FragmentManager has been set, in which case the old adapter stays.
     */
    private void updateChannelList() {
        if (!getTvData().getDeviceLoading()) {
            FragmentManager initialFragmentManager = getInitialFragmentManager();
            if (initialFragmentManager != null) {
                setAdapter(new ChannellistPagerAdapter(initialFragmentManager));
            }
        }
    }

    /**
     * Turns a list number into a pager index by counting the lists with channels that come before
     * it: 1 maps to 1 only when both TV and radio channels exist, 2 maps to 0 without entertain
     * channels, and unknown numbers map to 0.
     */
    public int getChannelListIndex(int position) {
        int index = 0;
        switch (position) {
            case 1:
                if (getTvData().hasRadioChannels() && getTvData().hasTvChannels()) {
                    index = 1;
                }
                return index;
            case 2:
                if (!getTvData().hasEntertainChannels()) {
                    return 0;
                }
                // With entertain, TV and radio channels all present, 2 maps to 0 + 1 + 1 = 2.
                int count = 0;
                if (getTvData().hasTvChannels()) {
                    count = 1;
                }
                index = count;
                if (getTvData().hasRadioChannels()) {
                    return index + 1;
                }
                return index;
            case 3:
                // All three kinds present yields 3, and only TV channels yields 1.
                int total = 0;
                if (getTvData().hasTvChannels()) {
                    total = 1;
                }
                index = total;
                if (getTvData().hasRadioChannels()) {
                    index = total + 1;
                }
                if (getTvData().hasEntertainChannels()) {
                    return index + 1;
                }
                return index;
            default:
                return 0;
        }
    }

    /**
     * Asks the adapter to turn a pager index into its position value, falling back to 0 when there
     * is no adapter.
     */
    public int getChannelListPosition(int index) {
        ChannellistPagerAdapter adapter = getAdapter();
        return adapter != null ? adapter.getPosition(index) : 0;
    }

    /**
     * Passes the loaded logo on to the adapter if one exists; otherwise the event is dropped.
     */
    public void onLogoLoaded(Channel channel) {
        ChannellistPagerAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.onLogoLoaded(channel);
        }
    }

    /**
     * Forwards the same way and does nothing without an adapter.
     */
    public void scrollToName(String name) {
        ChannellistPagerAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.scrollToName(name);
        }
    }

    /**
     * Opens the menu and reports every click as handled.
     */
    public boolean onMenuClick() {
        setMenuOpen(true);
        return true;
    }

    /**
     * The context must be a MainActivity, since the EPG is shown through it.
     */
    public void onEpgClick(Context context) {
        ((MainActivity) context).showEpg();
    }

    /**
     * Unboxes the Integer held by the delegate at index 0; the other accessors follow the same
     * pattern with their own index.
     */
    public int getWatermark() {
        return ((Number) this.watermark$delegate.getValue(this, propertyDelegates[0])).intValue();
    }

    public void setWatermark(int value) {
        this.watermark$delegate.setValue(this, propertyDelegates[0], Integer.valueOf(value));
    }

    /**
     * Null until updateChannelList has created an adapter.
     */
    public ChannellistPagerAdapter getAdapter() {
        return (ChannellistPagerAdapter) this.adapter$delegate.getValue(this, propertyDelegates[3]);
    }

    public void setAdapter(ChannellistPagerAdapter channellistPagerAdapter) {
        this.adapter$delegate.setValue(this, propertyDelegates[3], channellistPagerAdapter);
    }

    public boolean getPagerVisible() {
        return ((Boolean) this.pagerVisible$delegate.getValue(this, propertyDelegates[1])).booleanValue();
    }

    public void setPagerVisible(boolean value) {
        this.pagerVisible$delegate.setValue(this, propertyDelegates[1], Boolean.valueOf(value));
    }

    public int getCurrentItem() {
        return ((Number) this.currentItem$delegate.getValue(this, propertyDelegates[2])).intValue();
    }

    public void setCurrentItem(int value) {
        this.currentItem$delegate.setValue(this, propertyDelegates[2], Integer.valueOf(value));
    }

    public boolean getEpgIconVisible() {
        return ((Boolean) this.epgIconVisible$delegate.getValue(this, propertyDelegates[4])).booleanValue();
    }

    public void setEpgIconVisible(boolean value) {
        this.epgIconVisible$delegate.setValue(this, propertyDelegates[4], Boolean.valueOf(value));
    }

    /**
     * Empty holder with a private constructor, so the companion field is its only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
