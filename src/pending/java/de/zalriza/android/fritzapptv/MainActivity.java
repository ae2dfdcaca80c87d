/*
 * Runs the app's main screen, which swaps a channel list, an EPG view and TV playback in and out
 * of one container and tracks the visible one in currentFragment. The show methods set
 * currentFragment before committing, and onAttachFragment then recolours the custom toolbar and
 * tab bars through updateToolbarForState. Channel data is loaded only over WLAN: ensureProgramme
 * calls startProgrammeLoad, which either looks up the stored receiver address or runs a UPnP
 * search whose results reach selectReceiver through onDeviceFound and onSearchDone. Network
 * changes, preference changes and resume all re-enter that loading path. setNavVisibility2 drives
 * system-bar and toolbar visibility, with a delayed runnable for auto-hiding during playback.
 */
package de.zalriza.android.fritzapptv;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.zalriza.android.fritzapptv.util.AppUtils;
import de.zalriza.android.fritzapptv.util.DensityUtils;
import de.zalriza.android.fritzapptv.util.DialogUtils;
import de.zalriza.android.tr064.discovery.UpnpDevice;
import de.zalriza.android.tr064.discovery.UpnpDeviceDiscovery;
import de.zalriza.android.tr064.discovery.UpnpDeviceDiscoveryListener;
import de.zalriza.fundamentals.activities.FeedbackActivity;
import de.zalriza.fundamentals.tracking.Tracker;
import de.zalriza.fundamentals.views.ChangelogDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Hauptactivity mit Tab-Navigation, Kanallisten, EPG und TV-Wiedergabe.
 * <p/>
 * Stellt bei verfügbarer WLAN-Verbindung sicher, dass die Senderlisten
 * geladen sind.
 */
@SuppressLint("InlinedApi")
public class MainActivity extends ChannelActivity implements PopupMenu.OnDismissListener,
		PopupMenu.OnMenuItemClickListener, ToolbarMetrics, TvFragmentListener,
		UpnpDeviceDiscoveryListener {

	/**
	 * Fragment last placed into R.id.container by a show method. The isXShown checks compare
	 * against it by identity, so it is null until the first show call and then all three checks
	 * are false.
	 */
	private Fragment currentFragment = null;
	/**
	 * Created lazily by showTvFragment2 and reused for every later playback. It stays null if
	 * playback was never opened, which the null checks around it rely on.
	 */
	TvFragment tvFragment;
	KanalListFragment channelListFragment;
	private EpgFragment epgListFragment;
	/**
	 * Holds the channel list or EPG fragment that was current when playback opened, so back
	 * navigation can return to it. onBackPressed clears it after use.
	 */
	private Fragment previousFragment;
	/**
	 * Reset to false in onPostResume and in refreshChannelList.
	 */
	boolean needsRefresh;

	private LinearLayout toolbarFrame;
	LinearLayout toolbar;
	private LinearLayout tabBar;
	private ImageView homeButton;
	private TextView titleView;
	/**
	 * The embedded tab bar inside the toolbar frame is used in landscape, while tabBar is the
	 * separate portrait row; setTabBarVisible and updateTabBarVisibility show at most one of them.
	 */
	FrameLayout embBarFrame;
	LinearLayout embTabBar;
	private FrameLayout radioTab;

	private TextView tvTabText;
	private TextView radioTabText;
	private TextView favTabText;
	private View tvTabMarker;
	private View radioTabMarker;
	private View favTabMarker;

	private ImageView epgButton;
	private ImageView timestampButton;
	private ImageView muteButton;
	private ImageView timerButton;

	/**
	 * Both toolbar backgrounds are created on first use by their getters and then reused, so
	 * switching states does not allocate new drawables.
	 */
	private ColorDrawable primaryBackground;
	private Drawable tvBackground;

	// überwacht Änderungen der Netzwerkverbindung
	private NetworkMonitor networkMonitor = null;
	// zuletzt bekannter Netzwerktyp, -1 = keine Verbindung
	private int networkType = -1;

	/**
	 * Only tablets get the real display metrics here; phones keep (0, 0), because only the tablet
	 * branch of updateToolbarMargins subtracts screenSize.x. onConfigurationChanged recomputes it
	 * after rotation.
	 */
	private Point screenSize;

	/**
	 * Non-null only while a UPnP search is running. discoverReceiver uses it as its guard against
	 * starting a second search, and onSearchDone sets it back to null.
	 */
	private UpnpDeviceDiscovery deviceDiscovery;
	/**
	 * Collects the devices reported during one search, without duplicates. Each new search
	 * replaces the list.
	 */
	private ArrayList<UpnpDevice> foundDevices;

	/**
	 * Ethernet counts as WLAN here, so a switch between Wi-Fi and Ethernet is not tracked as a
	 * lost connection and keeps channel loading allowed.
	 */
	private static boolean isWifiType(int type){
		return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET;
	}

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		JLog.v(getClass(), "onCreate(%s)", (bundle == null ? "null" : bundle.size()));

		setContentView(R.layout.activity_main);

		// Throws before any view or listener is set up, so a device without GL ES 2.0 ends the
		// activity at once. Emulators are let through by supportsOpenGl.
		if (!supportsOpenGl())
			throw new OpenGlUnsupportedException("Open GL ES 2.0 was not found on this device.");

		// Network und SSID
		AppUtils.initNetworkInfo(this);
		// Registered this early so that preference changes made while the activity lives trigger
		// reloads. onDestroy removes it.
		registerPrefListener();

		JLog.i(getClass(), "SSID " + AppUtils.getWifiSsid(this));

		// FFmpeg laden
		try {
			// A load failure does not stop onCreate. The rest of the UI is still built, and an
			// error dialog carrying the linker message is shown on top.
			FFmpegJNI.loadFFmpeg();
		} catch (UnsatisfiedLinkError e) {
			JLog.e(getClass(), "FFmpegJNI", e);

			AlertDialog.Builder alert = DialogUtils.createMessageDialog(this, getString(R.string.error_loadffmpeg) + "\n\n" + e.getMessage());

			// Cancelling the error dialog closes the app. On API 21 and later finishAndRemoveTask
			// also removes the task from the recents list, while older versions only finish the
			// activity.
			DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (Build.VERSION.SDK_INT >= 21) {
						finishAndRemoveTask();
					} else {
						finish();
					}
				}
			};

			alert.setOnCancelListener(listener);
			alert.show();
		}

		// zuletzt gewählte Senderliste anzeigen
		TvData.setCurrentKanalliste(AppConfig.getChannelListIndex());

		// Sichtbarkeit der Navigationsleisten überwachen
		final View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// (visibility | flag) == visibility is true when the flag bit is already set. For
				// example, visibility 0x4 with FULLSCREEN 0x4 gives 0x4 == 0x4, which is true.
				boolean fullscreen = (visibility | View.SYSTEM_UI_FLAG_FULLSCREEN) == visibility;
				boolean hidenav = (visibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == visibility;
				boolean low = (visibility | View.SYSTEM_UI_FLAG_LOW_PROFILE) == visibility;

				Log.v("MainActivity", String.format("onSystemUiVisibilityChange(0x%X): full %b, hidenav %b, low %b, decorView.height = %d", visibility, fullscreen, hidenav, low, decorView.getHeight()));

				// Only on tablets during playback. If the system went fullscreen or the details
				// panel is showing, the channel info follows the bar state. Otherwise the bars
				// came back on their own, so state 7 shows them and schedules hiding again after 5
				// seconds.
				if (AppConfig.isTablet() && isTvShown()) {
					if (fullscreen || tvFragment.isDetailsVisible())
						tvFragment.setKanalinfoVisible(!fullscreen);
					else
						setNavVisibility2(7);
				}
			}
		});

		// Bildschirmgröße wird nur auf Tablets für die Toolbar-Ränder benötigt
		screenSize = AppConfig.isTablet() ? AppUtils.getScreenSize(this) : new Point(0, 0);

		toolbarFrame = (LinearLayout) findViewById(R.id.xTbFrame);
		toolbar = (LinearLayout) findViewById(R.id.xTbToolbar);
		// Runs on every layout pass of the toolbar frame, so each step inside only writes layout
		// params when a value differs. Unconditional writes would request a new layout every time.
		toolbarFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				updateToolbarMargins();

				// Forces the toolbar height to the theme's action bar size. That size can differ
				// after a configuration change, while the layout keeps its old params.
				int actionbarSize = getActionBarHeight();
				ViewGroup.LayoutParams params = toolbar.getLayoutParams();
				if (actionbarSize != params.height) {
					JLog.v(MainActivity.class, "ActionBarHeigt %d != %d", actionbarSize, toolbar.getHeight());
					params.height = actionbarSize;
					toolbar.setLayoutParams(params);
				}

				// Re-applies the portrait or landscape tab bar after each layout, for example
				// after rotation.
				updateTabBarVisibility();
			}
		});

		tabBar = (LinearLayout) findViewById(R.id.xTbTabbar);
		homeButton = (ImageView) findViewById(R.id.xTbHome);
		titleView = (TextView) findViewById(R.id.xTbTitel);
		embBarFrame = (FrameLayout) findViewById(R.id.xTbEmbBarFrame);
		// The listener reads embTabBar, which is only assigned further down. This works because
		// layout callbacks run after onCreate has returned.
		embBarFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (embTabBar.getVisibility() == View.VISIBLE) {
					// maximale Breite der eingebetteten Tabs begrenzen
					int maxWidth = DensityUtils.dpToPx(454);

					if (embBarFrame.getWidth() > maxWidth) {
						ViewGroup.LayoutParams params = embTabBar.getLayoutParams();
						if (params.width != maxWidth) {
							params.width = maxWidth;
							embTabBar.setLayoutParams(params);
						}
					}
				}
			}
		});

		// The three tabs and their text and marker views belong to the portrait tab bar. The views
		// ending in 2 further down are their twins in the embedded bar.
		embTabBar = (LinearLayout) findViewById(R.id.xTbEmbTabbar);
		FrameLayout tvTab = (FrameLayout) findViewById(R.id.xTabTv);
		radioTab = (FrameLayout) findViewById(R.id.xTabRadio);
		FrameLayout favTab = (FrameLayout) findViewById(R.id.xTabFav);
		tvTabText = (TextView) findViewById(R.id.xTabTvText);
		radioTabText = (TextView) findViewById(R.id.xTabRadioText);
		favTabText = (TextView) findViewById(R.id.xTabFavText);
		tvTabMarker = findViewById(R.id.xTabTvMarker);
		radioTabMarker = findViewById(R.id.xTabRadioMarker);
		favTabMarker = findViewById(R.id.xTabFavMarker);

		// The second set of tabs mirrors the first. updateTabColors and updateRadioTabVisibility
		// update both sets together, so whichever bar is visible shows the same selection.
		FrameLayout tvTab2 = (FrameLayout) findViewById(R.id.xTabTv2);
		radioTab2 = (FrameLayout) findViewById(R.id.xTabRadio2);
		FrameLayout favTab2 = (FrameLayout) findViewById(R.id.xTabFav2);
		tvTabText2 = (TextView) findViewById(R.id.xTabTvText2);
		radioTabText2 = (TextView) findViewById(R.id.xTabRadioText2);
		favTabText2 = (TextView) findViewById(R.id.xTabFavText2);
		tvTabMarker2 = findViewById(R.id.xTabTvMarker2);
		radioTabMarker2 = findViewById(R.id.xTabRadioMarker2);
		favTabMarker2 = findViewById(R.id.xTabFavMarker2);

		ImageView overflowButton = (ImageView) findViewById(R.id.xTbOverflow);
		epgButton = (ImageView) findViewById(R.id.xTbEpg);
		timestampButton = (ImageView) findViewById(R.id.xTbTimestamp);
		muteButton = (ImageView) findViewById(R.id.xTbMute);
		timerButton = (ImageView) findViewById(R.id.xTbTimer);

		// One listener serves every toolbar and tab view, and handleClick dispatches on the view
		// id.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleClick(view);
			}
		};

		tvTab.setOnClickListener(listener);
		radioTab.setOnClickListener(listener);
		favTab.setOnClickListener(listener);
		tvTab2.setOnClickListener(listener);
		radioTab2.setOnClickListener(listener);
		favTab2.setOnClickListener(listener);
		homeButton.setOnClickListener(listener);
		overflowButton.setOnClickListener(listener);
		epgButton.setOnClickListener(listener);
		timestampButton.setOnClickListener(listener);
		muteButton.setOnClickListener(listener);
		timerButton.setOnClickListener(listener);

		// Initial toolbar look before any fragment has attached. onAttachFragment replaces it
		// through updateToolbarForState.
		setToolbarBackground(R.color.primary);
		setTitleRes(R.string.app_name);

		// The Handler is created on the main thread, so onConnectivityChanged can be posted there.
		// The monitor is unregistered in onDestroy.
		networkMonitor = new NetworkMonitor(new Handler(), new Runnable() {
			@Override
			public void run() {
				onConnectivityChanged();
			}
		});
		networkMonitor.register(this);

		// A launch intent that asks for playback opens the TV fragment directly. Any other intent
		// opens the channel list.
		if (!handleIntent2(getIntent()))
			showMainContent();
	}

	/**
	 * Returns true only when EXTRA_SHOW_FRAGMENT is 2, and only then shows something. A null
	 * intent or any other value returns false without changing the screen.
	 */
	private boolean handleIntent2(Intent intent) {
		if (intent == null)
			return false;

		int fragment = intent.getIntExtra("de.zalriza.android.fritzapptv.EXTRA_SHOW_FRAGMENT", 0);
		String channelName = intent.getStringExtra("de.zalriza.android.fritzapptv.EXTRA_NAME");
		int channelListIndex = intent.getIntExtra("de.zalriza.android.fritzapptv.EXTRA_INDEX", -1);

		JLog.v(getClass(), "handleIntent(): intent.EXTRA_SHOW_FRAGMENT = %d", fragment);
		JLog.v(getClass(), "handleIntent(): intent.EXTRA_NAME = %s", (channelName == null ? "null" : channelName));		JLog.v(getClass(), "handleIntent(): intent.EXTRA_INDEX = %d", channelListIndex);

		// 2 = TV-Wiedergabe anzeigen
		if (fragment != 2)
			return false;

		Kanal channel = null;
		// The named channel is looked up only when both a list index and a name are given.
		// Otherwise playback opens with a null channel, which keeps the TV fragment's earlier
		// arguments.
		if (channelListIndex != -1 && !TextUtils.isEmpty(channelName)) {
			// The list is switched first because findKanalByName searches only the current list.
			// The switch also saves the index as the user's choice.
			switchChannelList(channelListIndex);
			channel = findKanalByName(channelName);
		}

		showTvFragment2(channel);

		return true;
	}

	/**
	 * Findet den Kanal mit dem gegebenen Namen in der jetzigen Senderliste.
	 *
	 * @param channelName der gesuchte Kanalname
	 * @return der tatsächliche Kanal, wenn gefunden, oder {@code null} wenn nicht in der jetzigen
	 * Senderliste existierend
	 */
	private static Kanal findKanalByName(String channelName) {
		// Linear search that returns the first channel whose name matches exactly, case included.
		// A null current list or no match both return null.
		KanalList list = TvData.getCurrentKanalliste();

		if (list != null)
			for (Kanal kanal : list)
				if (kanal.getName().equals(channelName))
					return kanal;

		return null;
	}

	/**
	 * True only when every bit of flag is set in the decor view's current system UI flags.
	 */
	private boolean hasSystemUiFlag(int flag) {
		View decorView = getWindow().getDecorView();
		int flags = decorView.getSystemUiVisibility();

		return (flags | flag) == flags;
	}

	/** {@inheritDoc} */
	@Override
	protected void onStart() {
		JLog.d(getClass(), "onStart()");
		super.onStart();
	}

	/** {@inheritDoc} */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		JLog.d(getClass(), "onNewIntent()");

		if (TvData.getCurrentKanal() != null)
			JLog.v(getClass(), "onNewIntent(): currentKanal = " + TvData.getCurrentKanal().getName());
		else
			JLog.v(getClass(), "onNewIntent(): currentKanal = null");

		// Unlike onCreate, there is no fallback here. An intent that is not a playback request
		// leaves the current screen as it is.
		handleIntent2(intent);
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		JLog.d(getClass(), "onResume()");
		// Runs on every resume. The stored intro flag, last version and Bluetooth setting keep the
		// dialogs from repeating.
		checkStartupDialogs();
	}

	/** {@inheritDoc} */
	@Override
	protected void onPostResume() {
		JLog.d(getClass(), "onPostResume()");
		super.onPostResume();
		updateToolbarForState();
		// Re-applies the saved list index. With an unchanged index this only refreshes the
		// fragments. With a different one it switches the shared list.
		switchChannelList(AppConfig.getChannelListIndex());
		invalidateOptionsMenu();

		needsRefresh = false;

		// Runs last, so that on resume without WLAN the channel data is cleared and the list shown
		// after the toolbar and list are already set up.
		ensureProgramme();
	}

	/** {@inheritDoc} */
	@Override
	protected void onStop() {
		JLog.d(getClass(), "onStop()");
		new StateReportTask(this).execute(10);
		super.onStop();
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		JLog.d(getClass(), "onPause()");
		super.onPause();
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		JLog.d(getClass(), "onDestroy()");
		new StateReportTask(this).execute(0);

		// Undoes the registrations from onCreate before the activity goes away. Without this the
		// monitor and the preference listener would keep calling into a destroyed activity.
		networkMonitor.unregister(this);

		unregisterPrefListener();

		super.onDestroy();
	}

	/** {@inheritDoc} */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		JLog.d(getClass(), "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);

		// The screen width changes with rotation, so the tablet toolbar margin needs the new size.
		screenSize = AppConfig.isTablet() ? AppUtils.getScreenSize(this) : new Point(0, 0);
	}

	/**
	 * Prüft die Verbindungsparameter und benachrichtigt das TV-Fragment.
	 */
	final void onConnectivityChanged() {
		// Compares the new active network type with networkType, the type stored on the previous
		// call. A drop is tracked only when the previous type was WLAN and playback is shown. For
		// example, TYPE_WIFI followed by TYPE_MOBILE during playback records the event and then
		// stores TYPE_MOBILE.
		NetworkInfo netInfo = null;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (cm != null)
			netInfo = cm.getActiveNetworkInfo();

		if (netInfo == null) {
			JLog.i(getClass(), "onConnectivityChange: no networkInfo");
			if(isWifiType(networkType) && isTvShown()){
				Tracker.trackEvent("Fehler", "WLAN Verbindung unterbrochen während des Streamens");
			}

			// -1 marks no connection, so the next change is not counted as a second WLAN drop.
			networkType = -1;
		} else {
			final int type = netInfo.getType();
			JLog.i(getClass(), "onConnectivityChange: NetworkInfo = %s (Typ %d)", netInfo.getTypeName(), type);

			if (!isWifiType(type) && isWifiType(networkType) && isTvShown()) {
				Tracker.trackEvent("Fehler", "WLAN Verbindung unterbrochen während des Streamens");
			}

			JLog.i(getClass(), "onConnectivityChange: WLAN SSID = %s", AppUtils.getWifiSsid(this));

			networkType = type;
		}

        // The TV fragment is told about every change, even when it is not the current fragment.
        if (tvFragment != null) {
            tvFragment.updateWlanInfo();
        }
    }

	/**
	 * Maps the current fragment and list index to a tracking screen name. Nothing is tracked when
	 * no fragment is current or when the index is outside 0 to 2.
	 */
	private void trackCurrentScreen() {
		String screenName = null;

		if (isTvShown()) {
			screenName = "Wiedergabe";
		} else if (isChannelListShown()) {
			screenName = getIconsScreenName();
		} else if (isEpgShown()) {
			screenName = getEpgScreenName();
		}

		if (screenName != null)
			Tracker.trackScreen(screenName);
	}

	/**
	 * Index 0, 1 and 2 map to the TV, radio and favourites icon screens. Any other index is logged
	 * as an error and yields null, so trackCurrentScreen skips tracking.
	 */
	@Nullable
	private String getIconsScreenName() {
		int idx = AppConfig.getChannelListIndex();
		String screenName;

		switch (idx) {
			case 0:
				screenName = "TV Icons";
				break;
			case 1:
				screenName = "Radio Icons";
				break;
			case 2:
				screenName = "Favoriten Icons";
				break;
			default:
				JLog.e(getClass(), "unbekannter Kanallistenindex %d", idx);
				screenName = null;
		}
		return screenName;
	}

	/**
	 * Same mapping as getIconsScreenName, but for the EPG screen names.
	 */
	@Nullable
	private String getEpgScreenName() {
		int idx = AppConfig.getChannelListIndex();
		String screenName;

		switch (idx) {
			case 0:
				screenName = "TV EPG";
				break;
			case 1:
				screenName = "Radio EPG";
				break;
			case 2:
				screenName = "Favoriten EPG";
				break;
			default:
				JLog.e(getClass(), "unbekannter Kanallistenindex %d", idx);
				screenName = null;
		}
		return screenName;
	}

	/**
	 * Ensures that a programme is available.
	 *
	 * <p>Without WLAN the channel data is cleared. Otherwise, if the current programme is empty,
	 * it is retrieved again.
	 */
	final void ensureProgramme() {
		if (AppUtils.isWlanConnected()) {
			if (TvData.getProgramme() == null || TvData.getProgramme().isEmpty()) {
				TvData.setIpAdresse(AppUtils.getGatewayAddress());
				startProgrammeLoad();
			}
		} else {
			clearChannelData();
			showMainContent();
			AppUtils.showMessage("MainActivity", getString(R.string.error_no_wlan));
		}
	}

	/**
	 * Empties the shared TvData and then hands the now empty list to existing fragments, so they
	 * do not keep showing stale channels.
	 */
	final void clearChannelData() {
		TvData.clear();
		updateFragmentLists();
	}

	/**
	 * Fragments that have not been created yet are skipped. They pick up TvData when they are
	 * first shown.
	 */
	private void updateFragmentLists() {
		if (channelListFragment != null)
			channelListFragment.setKanalList(TvData.getCurrentKanalliste());
		if (epgListFragment != null)
			epgListFragment.setListIndex(TvData.getCurrentKlIndex());
	}

	/**
	 * Schaltet zum gegebenen Kanallistentyp um.
	 *
	 * @param listIndex 0 = TV, 1 = Radio oder 2 = Favoriten
	 */
	private void switchChannelList(int listIndex) {
		// If listIndex is already current, the fragments are only refreshed and nothing is saved.
		// Otherwise the index is persisted, TvData switches lists, the fragments get the new list
		// and the screen is tracked. For example, tapping Radio while TV (0) is shown saves 1.
		JLog.v(getClass(), "updateProgramme(%d)", listIndex);

		if (listIndex == TvData.getCurrentKlIndex())
			refreshFragments();
		else {
			AppConfig.setChannelListIndex(listIndex);
			TvData.setCurrentKanalliste(listIndex);
			updateFragmentLists();

			trackCurrentScreen();
		}
	}

	/**
	 * Tells each existing fragment to redraw from the current TvData list.
	 */
	private void refreshFragments() {
		if (channelListFragment != null)
			channelListFragment.refresh();
		if (epgListFragment != null)
			epgListFragment.refresh();
		if (tvFragment != null)
			tvFragment.refreshKanalliste();
	}

	/**
	 * Drops any pending WLAN listener and checks WLAN again, so nothing starts without WLAN. An
	 * empty stored receiver address triggers a UPnP search. Otherwise ReceiverLookupTask checks
	 * the stored address.
	 */
	private void startProgrammeLoad() {
		AppUtils.setWlanListener(null);

		if (AppUtils.isWlanConnected()) {
			String repeaterAdresse = AppConfig.getReceiverAddress();
			JLog.i(getClass(), "TV-Empfänger Adresse: %s", repeaterAdresse);

			if (TextUtils.isEmpty(repeaterAdresse))
				discoverReceiver();
			else
				new ReceiverLookupTask(this).execute(repeaterAdresse);
		}
	}

	private void startM3uDownload(String ipAddress) {
		new M3uDownloadTask(this).execute(ipAddress);
	}

	/**
	 * Zeigt beim ersten Start das Intro, nach einem Update die Änderungsliste
	 * und sonst gegebenenfalls die Bluetooth-Warnung.
	 */
	private void checkStartupDialogs() {
		// The three branches are exclusive. On first start the intro opens and the current version
		// is stored, so no changelog follows for that version. After an upgrade (for example last
		// 41, current 42) the changelog shows and the Bluetooth check waits for its OK button.
		// Otherwise the Bluetooth check runs at once.
		int lastVersion = AppConfig.getLastVersion();
		int currentVersion = DensityUtils.getVersionCode(this);

		Log.v("MainActivity", "showChangelog: currentversion = " + currentVersion + ", lastversion = " + lastVersion);

		if (!AppConfig.isIntroSeen()) {
			AppConfig.setIntroSeen(true);
			AppConfig.setLastVersion(currentVersion);
			startActivity(new Intent(this, IntroActivity.class));
		} else if (lastVersion < currentVersion) {
			AppConfig.setLastVersion(currentVersion);
			final AlertDialog dlg = new ChangelogDialog(this, R.xml.changelog).create();
			dlg.setInverseBackgroundForced(false);
			dlg.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					checkBluetooth();
				}
			});
			dlg.show();

			Tracker.trackScreen("Changelog");
		} else
			checkBluetooth();
	}

	/**
	 * Warns only when the setting allows it and a Bluetooth adapter exists and is on.
	 * getDefaultAdapter returns null on devices without Bluetooth, and those skip the warning.
	 */
	final void checkBluetooth() {
		if (AppConfig.shouldShowBluetoothWarning()) {
			BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
			if (bluetooth != null && bluetooth.isEnabled()) {
				AlertDialog.Builder dlg = DialogUtils.createCheckboxDialog(this,
						getString(R.string.warning_bluetooth_enabled),
						getString(R.string.show_tippoption),
						false);
				if (dlg != null) {
					dlg.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A ticked checkbox turns off future warnings. If the checkbox is not
							// found, the setting is left unchanged.
							CheckBox c = (CheckBox) ((Dialog)dialog).findViewById(R.id.xOption);
							if (c != null)
								AppConfig.setShowBluetoothWarning(!c.isChecked());
						}
					}).show();
				}
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		// From playback, back stops video and service, then returns to the EPG if playback was
		// opened from it, else to the channel list centred on the playing channel. From the EPG it
		// goes to the channel list. From the channel list the default behaviour leaves the
		// activity.
		if (isTvShown()) {
			Kanal currentChannel = TvData.getCurrentKanal();
			tvFragment.stopVideoUndService();

			if (previousFragment != null && previousFragment == epgListFragment)
				showEpgFragment(currentChannel);
			else
				showChannelListFragment(currentChannel);

			previousFragment = null;
		} else if (isEpgShown()) {
			showMainContent();
		} else
			super.onBackPressed();
	}

	/**
	 * Inflates the full menu and removes the entries that do not fit the current state. The debug
	 * entries stay only when debug mode is on. The last branch covers playback and the case where
	 * no fragment is current.
	 */
	public void showOverflowMenu(View anchor) {
		PopupMenu popup = new PopupMenu(this, anchor);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.main, popup.getMenu());
		Menu menu = popup.getMenu();

		if (!AppConfig.isDebugEnabled()) {
			menu.removeItem(R.id.action_debug);
			menu.removeItem(R.id.action_log);
			menu.removeItem(R.id.action_restart);
			menu.removeItem(R.id.action_intro);
		}

		if (isChannelListShown()) {
			menu.removeItem(R.id.action_epg);
			menu.removeItem(R.id.action_autoswitch);
			MenuItem menuItem = menu.findItem(R.id.action_favoriten);
			if (menuItem != null)
				menuItem.setEnabled(TvData.getPrefKanalliste() != null);
		} else if (isEpgShown()) {
			menu.removeItem(R.id.action_refresh);
			menu.removeItem(R.id.action_epg);
			menu.removeItem(R.id.action_autoswitch);
			MenuItem menuItem = menu.findItem(R.id.action_favoriten);
			if (menuItem != null)
				menuItem.setEnabled(TvData.getPrefKanalliste() != null);
		} else {
			menu.removeItem(R.id.action_refresh);
			menu.removeItem(R.id.action_addfavoriten);
			menu.removeItem(R.id.action_favoriten);

			if (!DensityUtils.hasAutoSwitch(this))
				menu.removeItem(R.id.action_autoswitch);

			// Keeps the bars visible while the menu is open. onDismiss later restores the
			// auto-hide that playback uses.
			setNavVisibility2(1);
		}

		popup.setOnMenuItemClickListener(this);
		popup.setOnDismissListener(this);
		popup.show();
	}

	/** {@inheritDoc} */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Unknown ids return false, so other handlers may still process the item.
		boolean handled = true;

		switch (item.getItemId()) {
			case R.id.action_log:
				startActivity(new Intent(this, LogbuchActivity.class));
				break;
			case R.id.action_refresh:
				refreshChannelList();
				break;
			case R.id.action_epg:
				openEpg();
				break;
			case R.id.action_addfavoriten:
				startActivity(new Intent(this, FavoritenGridActivity.class));
				break;
			case R.id.action_favoriten:
				startActivity(new Intent(this, FavoritenSortActivity.class));
				break;
			case R.id.action_config:
				startActivity(new Intent(this, SettingsActivity.class));
				break;
			case R.id.action_feedback:
				startActivity(new Intent(this, FeedbackActivity.class));
				break;
			case R.id.action_intro:
				startActivity(new Intent(this, IntroActivity.class));
				break;
			case R.id.action_autoswitch:
				// Auto switch acts only during playback and is otherwise ignored.
				if (isTvShown())
					tvFragment.toggleAutoSwitch();
				break;
			case R.id.action_debug:
				startActivity(new Intent(this, DebugActivity.class));
				break;
			default:
				handled = false;
				break;
		}

		return handled;
	}

	/**
	 * Clearing first empties the programme, so the following ensureProgramme sees an empty
	 * programme and reloads when WLAN is up.
	 */
	private void refreshChannelList() {
		JLog.i(getClass(), "Aktualisierung der Senderliste vom Benutzer ausgelöst");
		Tracker.trackEvent("Fehler", "Aktualisieren");

		needsRefresh = false;

		clearChannelData();
		ensureProgramme();
	}

	/**
	 * Passes the current channel's name to the EPG activity, so TvData must have a current channel
	 * when this runs.
	 */
	private void openEpg() {
		Intent epgIntent = new Intent(this, EpgListActivity.class);
		epgIntent.putExtra("de.zalriza.android.fritzapptv.EXTRA_NAME", TvData.getCurrentKanal().getName());
		startActivity(epgIntent);
	}

	/**
	 * A running countdown timer shows the countdown dialog, a running clock-time timer shows the
	 * clock dialog, and a stopped timer shows the setup dialog. All three use the same tag.
	 */
	private void showSleepTimer() {
		SleepTimer timer = TvData.getSleeptimer();
		DialogFragment dialog = timer.isRunning() ?
				(timer.isCountdown() ? new SleepTimerCountdownDialog() : new SleepTimerClockDialog()) :
				new SleepTimerSetupDialog();
		dialog.show(getSupportFragmentManager(), "sleeptimer");
	}

	/** {@inheritDoc} */
	@Override
	public void onDismiss(PopupMenu popupMenu) {
		// After the menu closes during playback, radio keeps the bars visible (1), while video
		// schedules hiding after 5 seconds (7).
		if (isTvShown())
			setNavVisibility2(TvData.isCurrentRadio() ? 1 : 7);
	}

	/**
	 * Opens the receiver's web page over plain http at the stored receiver address.
	 */
	final void openReceiverWeb() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + AppConfig.getReceiverAddress())));
	}

	/**
	 * Weist auf ein Software-Update des TV-Empfängers hin.
	 */
	final void showUpdateDialog() {
		// The receiver's software version is formatted into the message. The positive button opens
		// the receiver page and is tracked, while the negative button only closes the dialog.
		AlertDialog.Builder dialog = DialogUtils.createMessageDialog(this, String.format(getString(R.string.info_softwareupdate), AppUtils.getReceiverVersion()));

		dialog.setPositiveButton(R.string.goto_receiver, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Tracker.trackEvent("GUI öffnen", "OK bei Updatesignalisierung");
				openReceiverWeb();
			}
		});
		dialog.setNegativeButton(R.string.ok, null);
		dialog.show();
	}

	/**
	 * The main content is the channel list with no channel centred.
	 */
	private void showMainContent() {
		showChannelListFragment((Kanal) null);
	}

	/**
	 * Does nothing once the activity is finishing, so no transaction is committed on a dying
	 * activity. The single instance is reused. currentFragment is set before the asynchronous
	 * commit, so isChannelListShown is already true when onAttachFragment runs.
	 */
	private void showChannelListFragment(Kanal centerChannel) {
		if (!isFinishing()) {
			if (channelListFragment == null)
				channelListFragment = KanalListFragment.newInstance();

			channelListFragment.selectKanal(centerChannel);
			currentFragment = channelListFragment;
			getSupportFragmentManager().beginTransaction().replace(R.id.container, channelListFragment).commit();
		}
	}

	/**
	 * Same pattern as showChannelListFragment, for the single EPG fragment.
	 */
	private void showEpgFragment(Kanal centerChannel) {
		if (!isFinishing()) {
			if (epgListFragment == null)
				epgListFragment = EpgFragment.newInstance();

			epgListFragment.selectKanal(centerChannel);
			currentFragment = epgListFragment;
			getSupportFragmentManager().beginTransaction().replace(R.id.container, epgListFragment).commit();
		}
	}

	/**
	 * previousFragment is recorded only when leaving the list or EPG, so re-entering playback does
	 * not overwrite it. A channel is passed as KanalName and KanalURL arguments, while a null
	 * channel leaves the fragment's earlier arguments in place.
	 */
	private void showTvFragment2(Kanal kanal) {
		JLog.v(getClass(), String.format("showTvFragment(%s)", (kanal == null ? "null" : kanal.getName())));

		if (!isFinishing()) {
			if (tvFragment == null)
				tvFragment = TvFragment.newInstance();

			if (isChannelListShown() || isEpgShown())
				previousFragment = currentFragment;

			currentFragment = tvFragment;
			if (kanal != null) {
				Bundle b = new Bundle();
				b.putString("KanalName", kanal.getName());
				b.putString("KanalURL", kanal.getUrl());
				tvFragment.setArguments(b);
			}

			getSupportFragmentManager().beginTransaction().replace(R.id.container, tvFragment).commit();
		}
	}

	/**
	 * The null check matters: before the fragment exists, a null currentFragment would otherwise
	 * equal the null field and report the screen as shown.
	 */
	final boolean isTvShown() {
		return (tvFragment != null && currentFragment == tvFragment);
	}

	final boolean isChannelListShown() {
		return (channelListFragment != null && currentFragment == channelListFragment);
	}

	private boolean isEpgShown() {
		return (epgListFragment != null && currentFragment == epgListFragment);
	}

	/** {@inheritDoc} */
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Called when a committed fragment attaches. The list and EPG use nav state 0, which
		// cancels any pending hide and shows the toolbar. Then tracking and the toolbar follow the
		// currentFragment set by the show method.
		super.onAttachFragment(fragment);

		if (fragment != null) {
			JLog.v(getClass(), "onAttachFragment(%s)", fragment.toString());

			if ((channelListFragment != null && fragment == channelListFragment) || (epgListFragment != null && fragment == epgListFragment))
				setNavVisibility2(0);

			trackCurrentScreen();
			updateToolbarForState();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void selectChannelAt(int position) {
		// Bars stay visible when leaving the list. The position must be valid in the current list,
		// and that list must be loaded.
		setNavVisibility2(1);

		showTvFragment2(TvData.getCurrentKanalliste().get(position));
	}

	/** {@inheritDoc} */
	@Override
	public void selectChannelByName(String name) {
		// An unknown name gives null, so playback opens with the TV fragment's previous arguments.
		setNavVisibility2(1);

		showTvFragment2(findKanalByName(name));
	}

	/** {@inheritDoc} */
	@Override
	public void setNavVisibilityMode(int visibility) {
		setNavVisibility2(visibility);
	}

	/** {@inheritDoc} */
	@Override
	public boolean isNavVisible() {
		logSystemUiFlags("isNavVisible");
		int flags = getWindow().getDecorView().getSystemUiVisibility();

		// The navigation counts as visible whenever the FULLSCREEN bit is clear, whatever the
		// other flags are.
		return (flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
	}

	/**
	 * Writes the raw flags in hex, plus the name of each known flag that is set, to the verbose
	 * log.
	 */
	private void logSystemUiFlags(String event) {
		StringBuilder out = new StringBuilder();

		int flags = getWindow().getDecorView().getSystemUiVisibility();
		out.append(String.format("%s: SystemUiVisibility = 0x%X", event, getWindow().getDecorView().getSystemUiVisibility()));
		if ((flags & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0)
			out.append(", LOW_PROFILE");
		if ((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0)
			out.append(", HIDE_NAVIGATION");
		if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)
			out.append(", FULLSCREEN");
		if ((flags & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) != 0)
			out.append(", LAYOUT_STABLE");
		if ((flags & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0)
			out.append(", LAYOUT_HIDE_NAVIGATION");
		if ((flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0)
			out.append(", LAYOUT_FULLSCREEN");

		Log.v("MainActivity", out.toString());
	}

	/** {@inheritDoc} */
	@Override
	public void returnToChannelList() {
		// Has no effect when the list is already shown, which avoids a needless fragment
		// transaction.
		if (!isChannelListShown())
			showMainContent();
	}

	/** {@inheritDoc} */
	@Override
	public void updateToolbarForState() {
		// Each state sets the title, tab area and buttons. The list and EPG share a wrap-content
		// title and the primary background, and differ only in the timestamp button and the EPG
		// icon. Playback gives the title the remaining width, hides the tabs and shows the mute
		// and timer buttons. With no fragment current, nothing changes.
		if (isChannelListShown()) {
			setTitleRes(R.string.app_name);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			titleView.setLayoutParams(params);

			embBarFrame.setVisibility(View.VISIBLE);
			updateTabColors(AppConfig.getChannelListIndex());

			// INVISIBLE rather than GONE keeps the button's width, so the EPG button stays in
			// place when switching to the EPG, where the timestamp button appears.
			timestampButton.setVisibility(View.INVISIBLE);
			epgButton.setImageResource(R.drawable.ic_view_epg);
			epgButton.setVisibility(View.VISIBLE);
			muteButton.setVisibility(View.GONE);
			timerButton.setVisibility(View.GONE);

			setHomeVisible(false);
			setToolbarBackground(R.color.primary);
			updateRadioTabVisibility();
			setTabBarVisible(true);
		} else if (isEpgShown()) {
			setTitleRes(R.string.app_name);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			titleView.setLayoutParams(params);

			embBarFrame.setVisibility(View.VISIBLE);
			updateTabColors(AppConfig.getChannelListIndex());

			timestampButton.setVisibility(View.VISIBLE);
			epgButton.setImageResource(R.drawable.ic_view_normal);
			epgButton.setVisibility(View.VISIBLE);
			muteButton.setVisibility(View.GONE);
			timerButton.setVisibility(View.GONE);

			setHomeVisible(false);
			setToolbarBackground(R.color.primary);
			updateRadioTabVisibility();
			setTabBarVisible(true);
		} else if (isTvShown()) {
			Kanal currentChannel = TvData.getCurrentKanal();
			setTitleText(currentChannel == null ? null : currentChannel.getName());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			params.gravity = Gravity.CENTER_VERTICAL;
			titleView.setLayoutParams(params);

			embBarFrame.setVisibility(View.GONE);
			timestampButton.setVisibility(View.GONE);
			epgButton.setVisibility(View.GONE);
			muteButton.setVisibility(View.VISIBLE);
			// The icon reflects the TV fragment's current mute state, so it is correct after
			// returning to playback.
			muteButton.setImageResource(tvFragment.isMute() ? R.drawable.ic_action_volume_muted : R.drawable.ic_action_volume_on);
			timerButton.setVisibility(View.VISIBLE);

			setHomeVisible(true);
			setToolbarBackground(R.color.tvframe_background);
			setTabBarVisible(false);
		}
	}

	/**
	 * Setzt die Sichtbarkeit der Systemleisten und der Toolbar.
	 *
	 * @param state 1 = sichtbar, 3 = sofort ausblenden, 7 = nach 5 Sekunden ausblenden
	 */
	final void setNavVisibility2(int state) {
		// Every state keeps LAYOUT_STABLE and LAYOUT_FULLSCREEN, so content stays laid out under
		// the status bar, and updateToolbarMargins offsets the toolbar for that. States 1, 3 and 7
		// add LAYOUT_HIDE_NAVIGATION on tablets. Any other value, such as 0, keeps only the base
		// flags.
		Log.v("MainActivity", String.format("setNavVisibility(%d)", state));

		View decorView = getWindow().getDecorView();
		int uiOptions =
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

		if (state == 3 || state == 1 || state == 7) {
			if (AppConfig.isTablet()) {
				uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			}

			// State 3 hides the status bar. Tablets also hide navigation in immersive mode, while
			// phones only dim it. For example, on a phone the flags become LAYOUT_STABLE,
			// LAYOUT_FULLSCREEN, FULLSCREEN and LOW_PROFILE, and the toolbar is gone.
			if (state == 3) {
				uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
				if (AppConfig.isTablet())
					uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
				else
					uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
			}
		}

		// Every call cancels a pending hide, so an earlier 5-second timer cannot hide bars that a
		// later state wants visible. Only state 7 schedules a new one.
		decorView.removeCallbacks(hideNavRunnable);
		if (state == 7) {
			navHidePending = true;
			decorView.postDelayed(hideNavRunnable, 5000);
		}

		// Channel info is hidden only together with the bars in state 3.
		if (tvFragment != null)
			tvFragment.setKanalinfoVisible(state != 3);

		decorView.setSystemUiVisibility(uiOptions);

		logSystemUiFlags("setNavVisibility");

		// The toolbar follows the system bars: it is gone in state 3 and visible in every other
		// state.
		toolbarFrame.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
	}

	/** {@inheritDoc} */
	@Override
	public void resetNavTimer() {
		// Restarts the 5-second countdown from now, but only while a hide is pending. With
		// permanently visible bars nothing is scheduled.
		if (navHidePending) {
			View decorView = getWindow().getDecorView();
			decorView.removeCallbacks(hideNavRunnable);
			decorView.postDelayed(hideNavRunnable, 5000);
		}
	}

	// verzögertes Ausblenden der Navigation ist geplant
	boolean navHidePending = false;

	/**
	 * Runs on the UI thread through the decor view's post. It clears the pending flag before
	 * hiding, so resetNavTimer no longer reposts it.
	 */
	private final Runnable hideNavRunnable = new Runnable() {
		@Override
		public void run() {
			navHidePending = false;
			setNavVisibility2(3);
		}
	};

	/**
	 * Kept in a field so the same instance can be unregistered. SharedPreferences also does not
	 * hold a strong reference to its listeners, so the field keeps it alive.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener prefListener = null;

	private void registerPrefListener() {
		prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			/** {@inheritDoc} */
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				JLog.v(MainActivity.class, "onSharedPreferenceChanged(%s)", key);
				// A changed receiver address clears the channel data and reloads it. Deinterlacing
				// is tracked only when it is turned on. All other keys are ignored.
				switch (key) {
					case "repeateradr":
						clearChannelData();
						ensureProgramme();
						break;
					case "use_deinterlace":
						if (AppConfig.isDeinterlaceEnabled()) {
							Tracker.trackEvent("Deinterlacing", "Deinterlacing");
						}
						break;
				}
			}
		};

		AppConfig.getPreferences().registerOnSharedPreferenceChangeListener(prefListener);
	}

	private void unregisterPrefListener() {
		// Skips unregistering if registerPrefListener never ran.
		if (prefListener != null)
			AppConfig.getPreferences().unregisterOnSharedPreferenceChangeListener(prefListener);
	}

	private void discoverReceiver() {
		// Only one search runs at a time. A call during a running search is ignored until
		// onSearchDone resets the field.
		if (deviceDiscovery == null) {
			JLog.i(getClass(), "Suche TV-Empfänger... (SSID %s)", AppUtils.getWifiSsid(this));

			// The loading indicator is shown only if the list is visible. selectReceiver hides it
			// again under the same condition.
			if (isChannelListShown())
				channelListFragment.setLoading(true);

			deviceDiscovery = UpnpDeviceDiscovery.getInstance(this);
			deviceDiscovery.addListener(this);

			// A fresh device list for this search. The search is filtered to one device type and
			// one service string.
			foundDevices = new ArrayList<>();
			ArrayList<String> knownDeviceTypes = new ArrayList<>();
			ArrayList<String> knownServices = new ArrayList<>();
			knownDeviceTypes.add("urn:ses-com:device:ZalveToServer:1");
			knownServices.add("fritz.repeater");

			deviceDiscovery.search(knownDeviceTypes, knownServices);
		}
	}

	@Override
	public void onDeviceFound(UpnpDevice device) {
		JLog.i(getClass(),
				"UpnpDevice %s gefunden%n%s%n%s%n%s",
				AppUtils.getDeviceAddress(device), device.getLocation(), device.getServer(),
				device.getUdn()
		);

		// Devices reported more than once are kept a single time, as judged by UpnpDevice
		// equality.
		if (!foundDevices.contains(device))
			foundDevices.add(device);
	}

	@Override
	public void onDeviceLost(UpnpDevice device) {
		// no action
	}

	@Override
	public void onSearchDone() {
		// Stops the search and detaches this listener. Clearing the field lets the next
		// discoverReceiver start a new search.
		deviceDiscovery.stop();
		deviceDiscovery.removeListener(this);
		deviceDiscovery = null;

		// selectReceiver touches views, so it runs through runOnUiThread. It is skipped once the
		// activity is finishing.
		if (!isFinishing())
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					selectReceiver();
				}
			});
	}

	/**
	 * Prefers the device whose UDN matches the last one used, else takes the first device found.
	 * For example, with [A, B] found and a last UDN equal to B's, B's address is stored and the
	 * UDN is left as is. With no match, A's address and A's UDN are both stored.
	 */
	final void selectReceiver() {
		if (isChannelListShown())
			channelListFragment.setLoading(false);

		String adresse = null;
		String udn = null;
		String lastUdn = AppConfig.getLastUdn();
		UpnpDevice firstDevice = null;
		UpnpDevice lastDevice = null;

		JLog.v(getClass(), "lastUdn: %s", lastUdn);

		for (UpnpDevice device : foundDevices) {
			if (firstDevice == null)
				firstDevice = device;
			if (device.getUdn().equals(lastUdn))
				lastDevice = device;
		}

		// zuletzt benutztes Gerät bevorzugen, sonst das erste gefundene
		if (lastDevice != null) {
			adresse = AppUtils.getDeviceAddress(lastDevice);
		} else if (firstDevice != null) {
			adresse = AppUtils.getDeviceAddress(firstDevice);
			udn = firstDevice.getUdn();
		}

		// No devices found leaves the address null. The failure is tracked and a message names the
		// current SSID. The stored address is then left unchanged.
		if (adresse == null) {
			Tracker.trackEvent("Fehler", "Repeater nicht gefunden");
			AppUtils.showMessage("MainActivity", String.format(getString(R.string.error_no_repeater), AppUtils.getWifiSsid(this)));
		} else {
			JLog.i(getClass(), "TV-Empfänger gefunden, Adresse %s", adresse);

			AppConfig.setReceiverAddress(adresse);
			if (udn != null)
				AppConfig.setLastUdn(udn);
		}
	}

	/**
	 * With no radio channels, both radio tabs, portrait and embedded, are removed from the layout.
	 */
	final void updateRadioTabVisibility() {
		int vis = TvData.hasRadiokanäle() ? View.VISIBLE : View.GONE;
		radioTab.setVisibility(vis);
		radioTab2.setVisibility(vis);
	}

	private boolean supportsOpenGl() {
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

		// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means GL ES 2.0.
		// On API 15 and later, builds that look like an emulator by fingerprint or model pass
		// anyway.
		return configurationInfo.reqGlEsVersion >= 0x20000 || (Build.VERSION.SDK_INT >= 15 && (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86")));
	}

	/**
	 * Lädt das Programm neu, wenn sich seit dem letzten Laden das Datum geändert hat.
	 */
	final void checkDateChange() {
		// Connection checks are switched off first, and they stay off on both paths. A stored date
		// with the same year and day of year returns without reloading. For example, a stored day
		// 364 and today day 1 differ, so the load runs. A missing stored date also reloads.
		AppUtils.setConnectionCheckEnabled(false);

		final GregorianCalendar now = new GregorianCalendar();
		final GregorianCalendar last = AppConfig.getLastDate();
		if (last != null) {
			if (last.get(Calendar.YEAR) == now.get(Calendar.YEAR) && last.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))
				return;
			Log.v("MainActivity", String.format("YEAR %d - %d", last.get(Calendar.YEAR), now.get(Calendar.YEAR)));
			Log.v("MainActivity", String.format("DAY_OF_YEAR %d - %d", last.get(Calendar.DAY_OF_YEAR), now.get(Calendar.DAY_OF_YEAR)));
		}

		// Today is stored before the reload starts, so another call on the same day returns early.
		AppConfig.setLastDate(now);
		new ProgrammeReloadTask(this).execute();
	}

	/**
	 * Lädt TV- und Radiosender aus den M3U-Listen in die gemeinsame TV-Liste.
	 */
	final void loadPlaylists(String fernseh_onlyStation, String fernseh_stations) {
		// The first list is parsed as type 0 and the second as type 1. When both exist, the second
		// is appended into the first list object. When only one exists, it is used alone. Both
		// null stores null.
		KanalList lTV = TvData.loadKanallisteFromM3uString(fernseh_onlyStation, 0);
		KanalList lRadio = TvData.loadKanallisteFromM3uString(fernseh_stations, 1);

		KanalList tvListe = null;
		if (lTV != null) {
			tvListe = lTV;
			if (lRadio != null)
				lTV.addAll(lRadio);
		} else if (lRadio != null)
			tvListe = lRadio;

		if (tvListe != null)
			tvListe.sort();

		TvData.setM3uTvliste(tvListe);
		// Re-applies the saved index, which refreshes the fragments when it is unchanged and so
		// shows the new channels.
		switchChannelList(AppConfig.getChannelListIndex());
	}

	private void loadRadioPlaylist(String radio_stations) {
		KanalList radiosender = TvData.loadKanallisteFromM3uString(radio_stations, 2);

		if (radiosender != null)
			radiosender.sort();

		TvData.setM3uRadioliste(radiosender);
		switchChannelList(AppConfig.getChannelListIndex());
	}

	/**
	 * Reads the platform's status bar height resource. The result is 0 when the resource is not
	 * found.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
			result = getResources().getDimensionPixelSize(resourceId);
		return result;
	}

	/**
	 * Resolves the theme's action bar size to pixels, or returns 0 if the theme does not define
	 * it.
	 */
	final int getActionBarHeight() {
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
			return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		else
			return 0;
	}

	/**
	 * In portrait the separate tab row sits below the toolbar, so its maximum stacked height is
	 * added to the action bar height.
	 */
	private int getToolbarHeight() {
		int height = getActionBarHeight();

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			height += getResources().getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height);

		return height;
	}

	/** {@inheritDoc} */
	@Override
	public int getStatusBarOffset() {
		// Only API 16 and later get the status bar height. The layout-fullscreen flags used by
		// setNavVisibility2, which put content under the status bar, exist only from that level.
		int result = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			result = getStatusBarHeight();
		}

		return result;
	}

	/** {@inheritDoc} */
	@Override
	public int actionBarInset() {
		return getActionBarHeight();
	}

	/** {@inheritDoc} */
	@Override
	public int getToolbarOffset() {
		return getToolbarHeight();
	}

	private void setTitleRes(int resId) {
		if (titleView != null)
			titleView.setText(resId);
	}

	private void setTitleText(@Nullable CharSequence text) {
		if (titleView != null)
			titleView.setText(text);
	}

	/**
	 * The title moves to 4 dp beside the home button and back to 16 dp without it.
	 */
	private void setHomeVisible(boolean visible) {
		if (homeButton != null)
			homeButton.setVisibility(visible ? View.VISIBLE : View.GONE);

		setTitleLeftMargin(DensityUtils.dpToPx(visible ? 4 : 16));
	}

	/**
	 * The two known colours map to the cached drawables, and the TV colour uses a drawable
	 * resource rather than a plain colour. Any other id builds a new ColorDrawable each call.
	 */
	private void setToolbarBackground(int colorResId) {
		if (toolbarFrame != null) {
			Drawable drawable;
			switch (colorResId) {
				case R.color.primary:
					drawable = getPrimaryBackground();
					break;
				case R.color.tvframe_background:
					drawable = getTvBackground();
					break;
				default:
					drawable = new ColorDrawable(getResources().getColor(colorResId));
					break;
			}

			toolbarFrame.setBackgroundDrawable(drawable);
		}
	}

	private ColorDrawable getPrimaryBackground() {
		if (primaryBackground == null)
			primaryBackground = new ColorDrawable(getResources().getColor(R.color.primary));

		return primaryBackground;
	}

	private Drawable getTvBackground() {
		if (tvBackground == null)
			tvBackground = getResources().getDrawable(R.drawable.tvactionbar_background);

		return tvBackground;
	}

	/**
	 * In portrait the separate tab row is used, in landscape the embedded bar. Passing false hides
	 * both.
	 */
	private void setTabBarVisible(boolean visible) {
		boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		tabBar.setVisibility(visible && portrait ? View.VISIBLE : View.GONE);
		embTabBar.setVisibility(visible && !portrait ? View.VISIBLE : View.GONE);
	}

	/**
	 * Tab clicks recolour first and then switch lists. The EPG button toggles between the list and
	 * the EPG. The timestamp and mute buttons act only in their own states.
	 */
	private void handleClick(View v) {
		switch (v.getId()) {
			case R.id.xTbHome:
				onBackPressed();
				break;
			case R.id.xTabTv:
			case R.id.xTabTv2:
				updateTabColors(0);
				switchChannelList(0);
				break;
			case R.id.xTabRadio:
			case R.id.xTabRadio2:
				updateTabColors(1);
				switchChannelList(1);
				break;
			case R.id.xTabFav:
			case R.id.xTabFav2:
				updateTabColors(2);
				switchChannelList(2);
				break;
			case R.id.xTbTimestamp:
				if (isEpgShown())
					epgListFragment.toggleTimestamps();
				break;
			case R.id.xTbEpg:
				if (isEpgShown())
					showChannelListFragment((Kanal) null);
				else if (isChannelListShown())
					showEpgFragment((Kanal) null);

				break;
			case R.id.xTbMute:
				if (isTvShown()) {
					Tracker.trackEvent("Mute", "Mute");
					tvFragment.toggleMute();
				}

				break;
			case R.id.xTbTimer:
				showSleepTimer();
				break;
			case R.id.xTbOverflow:
				showOverflowMenu(v);
				break;
		}
	}

	/**
	 * Twin views of the embedded tab bar, assigned in onCreate next to the portrait set.
	 */
	private TextView tvTabText2;
	private TextView radioTabText2;
	private TextView favTabText2;
	private View tvTabMarker2;
	private View radioTabMarker2;
	private View favTabMarker2;

	private FrameLayout radioTab2;

	/**
	 * The selected tab gets white text and its marker, while the others get white_a60 text and no
	 * marker. Both bars are kept in sync. An index outside 0 to 2 dims every tab.
	 */
	private void updateTabColors(int index) {
		int primaryText = getResources().getColor(R.color.white);
		int secText = getResources().getColor(R.color.white_a60);

		tvTabText.setTextColor(index == 0 ? primaryText : secText);
		radioTabText.setTextColor(index == 1 ? primaryText : secText);
		favTabText.setTextColor(index == 2 ? primaryText : secText);

		tvTabText2.setTextColor(index == 0 ? primaryText : secText);
		radioTabText2.setTextColor(index == 1 ? primaryText : secText);
		favTabText2.setTextColor(index == 2 ? primaryText : secText);

		tvTabMarker.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		radioTabMarker.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		favTabMarker.setVisibility(index == 2 ? View.VISIBLE : View.GONE);

		tvTabMarker2.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		radioTabMarker2.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		favTabMarker2.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The top margin equals the status bar offset, because the layout extends under the status
	 * bar. Margins are only rewritten when they change, since this runs from a global layout
	 * listener.
	 */
	final void updateToolbarMargins() {
		int statusBar = getStatusBarOffset();

		int right = 0;
		// On tablets whose layout extends under the navigation bar, the right margin is the width
		// the navigation bar takes: the real screen width less screenSize.x.
		if (AppConfig.isTablet() && hasSystemUiFlag(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION))
			right += AppUtils.getRealScreenSize(this).x - screenSize.x;

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbarFrame.getLayoutParams();
		if (params.topMargin != statusBar || params.rightMargin != right) {
			JLog.v(getClass(), "updateTbMargins: Top %d, Right %d", statusBar, right);
			params.setMargins(params.leftMargin, statusBar, right, params.bottomMargin);
			toolbarFrame.setLayoutParams(params);
		}
	}

	/**
	 * Rewrites the title's existing margin params, so the width and gravity set by
	 * updateToolbarForState stay in place.
	 */
	private void setTitleLeftMargin(int value) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
		params.leftMargin = value;
		titleView.setLayoutParams(params);
	}

	/**
	 * Does nothing during playback, so layout passes do not bring back tabs that playback has
	 * hidden. Otherwise the tab bar matches the current orientation.
	 */
	final void updateTabBarVisibility() {
		if (!isTvShown()) {
			boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

			embTabBar.setVisibility(portrait ? View.GONE : View.VISIBLE);
			tabBar.setVisibility(portrait ? View.VISIBLE : View.GONE);
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The base class gets the key first. Then the playback or EPG fragment handles it.
		// Unhandled keys return false.
		if (super.onKeyDown(keyCode, event))
			return true;
		else if (isTvShown())
			return tvFragment.onKeyDown(keyCode);
		else if (isEpgShown())
			return epgListFragment.onKeyDown(keyCode, event);
		else
			return false;
	}

	/**
	 * Tracks the empty M3U list and shows the no-channels message.
	 */
	final void showEmptyListError() {
		Tracker.trackEvent("Fehler", "M3U Liste Leer");
		DialogUtils.createMessageDialog(this, getString(R.string.error_no_channels)).show();
	}

}
