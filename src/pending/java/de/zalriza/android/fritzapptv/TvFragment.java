/*
 * Runs the TV player screen. It starts and binds a TvService, hands channel choices to it, and
 * takes player, programme and packet-counter callbacks, which it applies to its views on the UI
 * thread. Order matters. onStart starts and binds the service. onServiceConnected registers the
 * fragment as player listener and starts any pending wantedKanal. onResume runs naSetup and
 * registers with TvData. onPause unregisters, then either stops playback or only releases GL
 * state, and ends with naTearDown. Margins and the video frame size are recomputed from
 * mScreenRes, mNavBarOffset, the stored video parameters and bar heights reported by the host
 * through mCallback.
 */
package de.zalriza.android.fritzapptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import de.zalriza.android.fritzapptv.util.AppUtils;
import de.zalriza.android.fritzapptv.util.AudioParameters;
import de.zalriza.android.fritzapptv.util.AudioParametersLoader;
import de.zalriza.android.fritzapptv.util.DensityUtils;
import de.zalriza.android.fritzapptv.util.DialogUtils;
import de.zalriza.android.fritzapptv.util.OnItemClickCallback;
import de.zalriza.android.fritzapptv.util.RecyclerItemClickListener;
import de.zalriza.fundamentals.tracking.Tracker;

/**
 * Player. Activities, die ein TvFragment verwenden, müssen TvFragmentListener implementieren.
 */
public class TvFragment
		extends Fragment
		implements SendungUpdateListener, PlayerListener, CountersListener {
	/**
	 * Intent-Key für den gewählten Kanalnamen.
	 */
	public static final String KEY_KANAL_NAME = "KanalName";
	/**
	 * Intent-Key für die Kanal-Url.
	 */
	public static final String KEY_KANAL_URL = "KanalURL";
	private static final String TAG = "TvFragment";
	/**
	 * Delay in milliseconds before mAutoSwitcher moves to the next channel; startAutoSwitch
	 * removes any pending post first, so at most one switch is queued.
	 */
	private static final int AUTO_SWITCH_INTERVALL = 1000;

	/**
	 * Channel to start once the service is bound; set from the arguments in onViewCreated or from
	 * TvData in startTvService, and cleared after onServiceConnected hands it to setKanal.
	 */
	Kanal wantedKanal;
	KanalListAdapter mKanalAdapter;
	AudioManager mAudioManager;
	/**
	 * Open service-message dialog and the string resource id it shows; an id of 0 means none, and
	 * showMeldung compares against it to avoid stacking the same message.
	 */
	private AlertDialog serviceMeldung;
	private int serviceMeldungId;
	/**
	 * Filled by updateScreenSize; all frame sizing and the left/right split of gestures read from
	 * it.
	 */
	final int[] mScreenRes = new int[2]; // int [0] = Breite; int [1] = Höhe
	/**
	 * Set by updateVideoParameters and zeroed for radio channels; while either array holds a zero,
	 * fitZoom and toggleZoom fall back to 16:9.
	 */
	private final int[] mVideoRes = new int[2]; // int [0] = Breite; int [1] = Höhe
	private final int[] mAspectRatio = new int[2]; // int [0] = Breite; int [1] = Höhe
	final Handler mHandler = new Handler();
	/**
	 * Mute choice applied to the music stream in onResume and toggleMute; onPause unmutes the
	 * stream but keeps this flag, so resuming restores the choice.
	 */
	private boolean mIsMute;
	/**
	 * Read in onResume; setVolume and onDown convert between this scale and fractions from 0 to 1.
	 */
	int maxVolume;
	/**
	 * Overwritten in updateScreenSize with a tenth of the screen width, e.g. 1080 px wide gives
	 * 108.
	 */
	float mMoveMinX = 100; // Minimalabstand in Pixeln für horizontales Wischen
	float mMoveMinY = 100; // Minimalabstand für vertikales Wischen
	/**
	 * Right (x) and bottom (y) insets used by the margin updates; (0,0) unless fullscreen.
	 */
	private Point mNavBarOffset;
	/**
	 * Request that the channel lists scroll to the current channel; scrollToCurrentKanal clears it
	 * only after it actually issues a scroll, so a request made before layout is retried.
	 */
	private boolean mScrollToCurrentKanal = false;
	private AudioParameters mAudioParameters;

	/**
	 * Host activity, cast in onAttach; supplies bar heights and menu updates.
	 */
	TvFragmentListener mCallback;
	// View Elemente
	TvGLSurfaceView mSurfaceView;
	private FrameLayout mTvBild; // das Video selbst
	TextView mSettingText; // Anzeige der eingestellten Werte
	TextView mPower;
	TextView mSNR;
	TextView mTotal;
	TextView mVideo;
	TextView mAudio;
	TextView mCorrupt;
	private TextView mVideoResView;
	private TextView mAspectRatioView;
	private TextView mWlan;
	private FrameLayout mInfoFrame;  // Rahmen für Kanal- und Sendungsinfos
	private FrameLayout mCounterFrame; // Rahmen für Paketzähler
	private FrameLayout mNext;
	private FrameLayout mPrev;
	private FrameLayout mLine1; // Trennlinie
	private FrameLayout mLine2; // Trennlinie
	private LinearLayout mSendungBar;
	LinearLayout mSendungFrame; // Rahmen für Sendungsinfos (Titel, Text, Details; unten)
	LinearLayout mProgress;
	private ProgressBar mProgbar; // Fortschrittsanzeige
	private TextView mName; // Kanalname
	private TextView mText; // aktuelles Programm
	private TextView mStartzeit; // Startzeit der aktuellen Sendung
	private TextView mEndzeit; // Endzeit der aktuellen Sendung
	ImageView mDetailSwitch;
	private RecyclerView mKanalBarBottom; // Liste der Kanäle (Hochformat)
	private RecyclerView mKanalBarRight; // Liste der Kanäle (Querformat)
	ScrollView mDetailView; // ScrollViewer
	private TextView mDetails; // Details zum aktuellen Programm
	private ImageView mRadioImage; // Hintergrundbild für Radiosender
	private ProgressBar mWaitRing; // Warteanzeige
	GestureDetector mDetector;
	/**
	 * Set in onServiceConnected and cleared on unbind or disconnect; callers check for null
	 * because UI events can arrive before binding or after unbinding.
	 */
	TvService tvService;
	boolean isBound;

	/**
	 * Delegates to TvData, so the result may be null as annotated; every caller here checks it
	 * first.
	 */
	@Nullable
	static Kanal getCurrentKanal() {
		return TvData.getCurrentKanal();
	}

	public static TvFragment newInstance() {
		return new TvFragment();
	}

	/**
	 * Sizes mTvBild to the given pixels and centers it. In portrait, when the frame fits below the
	 * status bar, it is pinned to the top with the status bar height as top margin; otherwise the
	 * margin is 0. Example: portrait screen height 1920, status bar 72, frame 607 high gives top
	 * alignment with a 72 px margin.
	 */
	private void updateSurfaceView(int width, int height) {
		int offsetY = mCallback.getStatusBarHeight();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTvBild.getLayoutParams();
		params.width = width;
		params.height = height;
		params.gravity = Gravity.CENTER;

		if (AppUtils.isPortrait() && height <= mScreenRes[1] - offsetY) {
			// oben ausrichten
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		} else {
			// kein Abstand oben
			offsetY = 0;
		}
		params.setMargins(0, offsetY, 0, 0);
		mTvBild.setLayoutParams(params);
		JLog.i(getClass(), "updateSurfaceView: %d x %d", width, height);
	}

	/**
	 * Clamps to the range 0 to 1, e.g. 1.3 becomes 1 and -0.2 becomes 0; used for brightness and
	 * volume fractions.
	 */
	static float norm0bis1(float f) {
		return f < 0 ? 0 : (f > 1 ? 1 : f);
	}

	/**
	 * onResume calls naSetup and onPause calls naTearDown, so each resumed period gets one matched
	 * pair.
	 */
	public final native void naSetup();

	public final native void naTearDown();

	/**
	 * Hands the view update to the UI thread with runOnUiThread, since views may only be touched
	 * there. Skips when detached or when no programme is current.
	 */
	@Override
	public void onUpdateProgress() {
		if (getActivity() == null || TvData.getCurrentSendung() == null) {
			return;
		}
		getActivity().runOnUiThread(updateProgressRunnable);
	}

	/**
	 * One reused instance; it reads the current programme again when it runs, and updateProgress
	 * accepts null.
	 */
	private final Runnable updateProgressRunnable = new Runnable() {
		@Override
		public void run() {
			updateProgress(TvData.getCurrentSendung());
		}
	};

	/**
	 * Same pattern as onUpdateProgress: ignored while detached or without a programme, otherwise
	 * showProgramminfo runs on the UI thread.
	 */
	@Override
	public void onUpdateCurrentSendung() {
		if (getActivity() == null || TvData.getCurrentSendung() == null) {
			return;
		}
		getActivity().runOnUiThread(updateCurrentSendungRunnable);
	}

	private final Runnable updateCurrentSendungRunnable = new Runnable() {
		@Override
		public void run() {
			showProgramminfo();
		}
	};

	/**
	 * Calls setLayoutParams only when a value differs. These helpers run from global-layout
	 * listeners, and setting params every time would request another layout pass on each pass.
	 */
	private static void updateTopRightMargin(View v, int top, int right) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		if (params.topMargin != top || params.rightMargin != right) {
			params.setMargins(params.leftMargin, top, right, params.bottomMargin);
			v.setLayoutParams(params);
		}
	}

	private static void updateTopRightBottomMargin(View v, int top, int right, int bottom) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		if (params.topMargin != top || params.rightMargin != right || params.bottomMargin != bottom) {
			params.setMargins(params.leftMargin, top, right, bottom);
			v.setLayoutParams(params);
		}
	}

	/**
	 * Like the margin helpers, but also compares and sets the height, so a switch between
	 * WRAP_CONTENT and a pixel height counts as a change.
	 */
	private static void updateRightBottomMarginHeight(View v, int right, int bottom, int height) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		if ((params.rightMargin != right) || (params.bottomMargin != bottom) ||
				(params.height != height)) {
			params.setMargins(params.leftMargin, params.topMargin, right, bottom);
			params.height = height;
			v.setLayoutParams(params);
		}
	}

	/**
	 * Gravity is compared too, because the prev/next buttons switch between top and vertical
	 * centering without a margin change.
	 */
	private static void updateTopMarginGravitiy(FrameLayout v, int top, int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();

		if (params.topMargin != top || params.gravity != gravity) {
			params.setMargins(params.leftMargin, top, params.rightMargin, params.bottomMargin);
			params.gravity = gravity;
			v.setLayoutParams(params);
		}
	}

	private static void updateTopRightMarginGravity(FrameLayout v, int top, int right, int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();

		if (params.topMargin != top || params.rightMargin != right || params.gravity != gravity) {
			params.setMargins(params.leftMargin, top, right, params.bottomMargin);
			params.gravity = gravity;
			v.setLayoutParams(params);
		}
	}

	/**
	 * The setText and clearText overloads accept null views, since findViewById returns null for
	 * ids missing from the inflated layout.
	 */
	private static void setText(TextView v, CharSequence string) {
		if (v != null) {
			v.setText(string);
		}
	}

	private static void setText(TextView v, int i) {
		if (v != null) {
			v.setText(Integer.toString(i));
		}
	}

	/**
	 * Formats a pair as "i/j", e.g. 720 and 576 give "720/576".
	 */
	private static void setText(TextView v, int i, int j) {
		if (v != null) {
			v.setText(Integer.toString(i) + '/' + Integer.toString(j));
		}
	}

	private static void clearText(TextView v) {
		if (v != null) {
			v.setText("");
		}
	}

	/**
	 * Hides with GONE rather than INVISIBLE, so hidden views give up their layout space.
	 */
	static void setVisible(View v, boolean vis) {
		if (v != null) {
			v.setVisibility(vis ? View.VISIBLE : View.GONE);
		}
	}

	static boolean isVisible(View v) {
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	/**
	 * True while a view has no size yet (not laid out) or is not VISIBLE; scrollToCurrentKanal
	 * uses it to wait for a list to be laid out.
	 */
	private static boolean isNichtSichtbar(View v) {
		return (v.getWidth() <= 0) || (v.getHeight() <= 0) || v.getVisibility() != View.VISIBLE;
	}

	/**
	 * Builds a log-only text of a programme. Duration in seconds is rounded up to whole minutes,
	 * e.g. 3601 s gives (3601+59)/60 = 61.
	 */
	private static String getDumpString(EpgBroadcast s) {
		StringBuilder text = new StringBuilder("Sendung ");
		text.append(AppUtils.formatDateTime(s.getStartTime())).append('-').append(AppUtils.formatTimeOfDay(s.getEndTime()));
		text.append(' ').append((s.getDuration() + 59) / 60).append(" Minuten ").append(s.getId());
		text.append('\n').append(s.getCategory());
		text.append('\n').append(s.getKanalName());
		if (!AppUtils.isEmpty(s.getTitle())) {
			text.append('\n').append(s.getTitle());
		}
		if (!AppUtils.isEmpty(s.getDetails())) {
			text.append('\n').append(s.getDetails());
		}

		return text.toString();
	}

	/**
	 * Both channel lists share mKanalAdapter, so one notify refreshes both.
	 */
	public void refreshKanalliste() {
		mKanalAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns true only for left/right D-pad keys, letting the host handle every other key.
	 */
	public boolean onKeyDown(int keyCode) {
		boolean ok = true;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			switchPrevKanal();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			switchNextKanal();
		} else {
			ok = false;
		}

		return ok;
	}

	@Override
	public void showWait(boolean vis) {
		JLog.v(getClass(), "showWait(%b)", vis);
		if (mWaitRing == null) {
			JLog.e(getClass(), "showWait(%b): mWaitRing = null", vis);
		} else {
			setVisible(mWaitRing, vis);
		}
	}

	/**
	 * Reads the pending message id from the service; 0 means nothing to show. The same id keeps
	 * the open dialog, and a different id replaces it. Cancelling the dialog calls
	 * serviceMeldungBeendet, which leaves the screen.
	 */
	@Override
	public void showMeldung() {
		if (tvService == null || tvService.getMeldungId() == 0) {
			return;
		}
		int meldungId = tvService.getMeldungId();
		// welche Meldung wurde übergeben
		if (serviceMeldung != null) {
			if (serviceMeldungId == meldungId) {
				JLog.v(getClass(), "showMeldung(): Meldung schon aktiv");
				return;
			}

			JLog.v(getClass(), "showMeldung(): dismiss()");
			serviceMeldung.dismiss();
		}
		serviceMeldungId = meldungId;
		JLog.v(getClass(), "showMeldung(): " + getString(serviceMeldungId));
		serviceMeldung = DialogUtils.createMessageDialog(getActivity(), getString(serviceMeldungId))
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						serviceMeldungBeendet();
					}
				})
				.show();
	}

	/**
	 * dismiss does not fire the dialog's cancel listener, so clearing a message here does not
	 * trigger the back navigation in serviceMeldungBeendet.
	 */
	@Override
	public void clearMeldung() {
		if (serviceMeldung == null) {
			JLog.v(getClass(), "clearMeldung(): serviceMeldung == null");
		} else {
			JLog.v(getClass(), "clearMeldung() serviceMeldung.dismiss()");
			serviceMeldung.dismiss();
			serviceMeldung = null;
			serviceMeldungId = 0;
		}
	}

	/**
	 * Refreshes tuner and WLAN info for the new stream. Auto-switch is rescheduled here, so with
	 * auto-switch on each channel plays about AUTO_SWITCH_INTERVALL before the next switch.
	 */
	@Override
	public void onPlayerStarted() {
		updateTunerInfo();
		updateWlanInfo();
		if (AppConfig.isAutoSwitch()) {
			startAutoSwitch();
		}
	}

	/**
	 * The GL surface is resumed and its state is bound to the player handle before playback output
	 * begins; onPlayerStopping undoes both.
	 */
	@Override
	public void onPlayerStarting() {
		JLog.v(getClass(), "onPlayerStarting()");
		mSurfaceView.onResume();
		mSurfaceView.createOpenGLState(tvService.getPlayerHandle());
	}

	@Override
	public void onPlayerStopping() {
		JLog.v(getClass(), "onPlayerStopping()");
		mSurfaceView.onPause();
		mSurfaceView.deleteOpenGLState();
	}

	@Override
	public void onServiceStopping() {
		mCallback.onTvServiceStopping();
	}

	/**
	 * Leaves the screen through the activity's back handling when the sleep timer fires.
	 */
	@Override
	public void onSleepTimer() {
		if (getActivity() != null) {
			getActivity().onBackPressed();
		}
	}

	/**
	 * Loads the audio parameters later passed to startPlayer, measures the screen and builds the
	 * gesture detector used by the root frame.
	 */
	@Override
	public void onCreate(Bundle b) {
		JLog.v(getClass(), "onCreate()");
		super.onCreate(b);

		// Audioparameter ermitteln
		mAudioParameters = new AudioParametersLoader(getActivity()).load();
		JLog.v(getClass(), "mAudioParameters.framesPerBuffer: " + mAudioParameters.framesPerBuffer);
		JLog.v(getClass(), "mAudioParameters.sampleRate: " + mAudioParameters.sampleRate);

		updateScreenSize();

		mDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
			// Gesture state for one touch sequence: adjusting turns true once a vertical move
			// passes mMoveMinY. startOnLeft picks brightness (left half) or volume (right half).
			// scrollActive turns false after a swipe switched the channel.
			private boolean adjusting = false;
			private boolean startOnLeft;
			private float startBrightness;
			private float startVolume;
			private boolean scrollActive = false;

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getCurrentKanal() != null && getCurrentKanal().isTv()) {
					Log.v(TAG, "onDoubleTap()");
					Tracker.trackEvent("Zoom", "Doubletap - Zoom");
					toggleZoom();
				}

				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Log.v(TAG, "onSingleTapConfirmed()");
				if (mCallback.isActionBarVisible()) {
					// Passes mask 3 while the action bar shows. Otherwise it passes 7, or 1 when
					// details are open or a radio channel plays.
					mCallback.setMenuMask(3);
				} else {
					mCallback.setMenuMask(!isDetailsVisible() && !TvData.isCurrentRadio() ? 7 : 1);
				}

				return true;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				// Starting values are captured here. onScroll computes each new value from them
				// plus the total finger distance, so values do not accumulate per event.
				scrollActive = true;
				adjusting = false;
				startBrightness = getBrightness();
				JLog.v(TAG, "onDown: Brightness = %.3f", startBrightness);
				startVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
				// Left half decides brightness, e.g. on a 1080 px wide screen x < 540 means left.
				startOnLeft = (e.getX() < mScreenRes[0] / 2);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float deltaX, float deltaY) {
				if (!scrollActive) {
					return true;
				}

				// Distances run from the down point to the current point. A positive dx means the
				// finger moved left, which goes to the next channel. A positive dy means it moved
				// up, which raises the value.
				float dx = e1.getX() - e2.getX();
				float dy = e1.getY() - e2.getY();
				// Horizontal is tested first, and only before an adjustment started; once
				// adjusting, sideways drift no longer switches channels.
				if (!adjusting && Math.abs(dx) > mMoveMinX) {
					// dominant horizontale Bewegung >> Navigation
					Tracker.trackEvent("Navigation", "Swipe-Navigation");
					scrollActive = false; // rest of scroll is ignored
					if (dx < 0) {
						switchPrevKanal();
					} else {
						switchNextKanal();
					}
				} else if (!adjusting) {
					// dominant vertikale Bewegung >> Settings
					if (Math.abs(dy) > mMoveMinY && getCurrentKanal() != null) {
						adjusting = true;
						setVisible(mSettingText, true);
					}
				} else {
					// Bewegung weiter fuehren
					if (startOnLeft) {
						// A move of 10 * mMoveMinY spans the full range. Example: height 1920
						// gives mMoveMinY 120, so 1200 px covers 0 to 1, and 300 px up from 0.5
						// gives 0.75.
						float brightness = startBrightness + dy / (10 * mMoveMinY);
						setBrightness(norm0bis1(brightness));
					} else {
						float volume = startVolume + dy / (10 * mMoveMinY);
						setVolume(norm0bis1(volume));
					}
					// Reposting keeps the setting text visible until 2 s after the last movement.
					mHandler.removeCallbacks(mHideSettingText);
					mHandler.postDelayed(mHideSettingText, 2000);
				}

				return true;
			}
		});
		mIsMute = false;
	}

	@Override
	public void onDestroy() {
		JLog.v(getClass(), "onDestroy()");
		super.onDestroy();
	}

	/**
	 * Inflates the layout, wires touch, both channel lists, info, counter and button views, and
	 * registers global-layout listeners that keep margins in step with measured sizes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		JLog.v(getClass(), "onCreateView()");
		View v = inflater.inflate(R.layout.fragment_tv, container, false);
		if (v == null) {
			return null;
		}
		// Ansicht aus R.layout.fragment_tv wird geladen

		mSurfaceView = (TvGLSurfaceView) v.findViewById(R.id.surfaceView);
		FrameLayout rootFrame = (FrameLayout) v.findViewById(R.id.xTvRootFrame);
		rootFrame.setClickable(true);
		// The root frame is clickable so it receives the full touch stream, which goes entirely to
		// mDetector.
		rootFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return mDetector.onTouchEvent(event);
			}
		});
		// Margins depend on measured sizes such as list width and mTvBild height, so they are
		// recomputed after every layout pass.
		rootFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				updateSenderBarMargins();
				updateCounterFrameMargin();
				updateNextFrameMargins();
			}
		});
		mTvBild = (FrameLayout) v.findViewById(R.id.xTvBild);

		// Kanalliste wird gesetzt
		mKanalBarBottom = (RecyclerView) v.findViewById(R.id.xKanalBarBottom); // Hochformat
		mKanalBarBottom.setHasFixedSize(true);
		mKanalBarBottom.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		mKanalAdapter = new KanalListAdapter(this, TvData.getCurrentKanalliste());
		mKanalBarBottom.setAdapter(mKanalAdapter);
		SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(this,
				getActivity().getResources().getDimensionPixelSize(R.dimen.grid_spacing));
		mKanalBarBottom.addItemDecoration(spacingItemDecoration);
		RecyclerItemClickListener recyclerItemClickListener =	new RecyclerItemClickListener(getActivity(), new OnItemClickCallback() {
			@Override
			public void onItemClick(View scrollroot, int position) {
				JLog.v(TAG, "RecyclerItemClickListener.onItemClick(%d)", position);
				Tracker.trackEvent("Navigation", "Klick-Navigation");
				// Position -1 names no item and is ignored.
				if (position != -1) {
					switchToKanal(mKanalAdapter.getKanal(position));
				}
			}});
		RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				mCallback.onKanalBarScrolled();
			}
		};
		mKanalBarBottom.addOnItemTouchListener(recyclerItemClickListener);
		mKanalBarBottom.addOnScrollListener(recyclerViewOnScrollListener);

		mKanalBarRight = (RecyclerView) v.findViewById(R.id.xKanalBarRight); // Querformat
		mKanalBarRight.setHasFixedSize(true);
		mKanalBarRight.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		mKanalBarRight.setAdapter(mKanalAdapter);
		mKanalBarRight.addItemDecoration(spacingItemDecoration);
		mKanalBarRight.addOnItemTouchListener(recyclerItemClickListener);
		mKanalBarRight.addOnScrollListener(recyclerViewOnScrollListener);

		// Anzeigefenster werden gesetzt
		mInfoFrame = (FrameLayout) v.findViewById(R.id.xKanalinfo);
		mSendungBar = (LinearLayout) v.findViewById(R.id.xSendungBar);
		mSendungFrame = (LinearLayout) v.findViewById(R.id.xSendung);
		mName = (TextView) v.findViewById(R.id.xName);
		mText = (TextView) v.findViewById(R.id.xText);
		mProgbar = (ProgressBar) v.findViewById(R.id.xProgbar);
		mStartzeit = (TextView) v.findViewById(R.id.xStartzeit);
		mEndzeit = (TextView) v.findViewById(R.id.xEndzeit);
		mProgress = (LinearLayout) v.findViewById(R.id.xProgress);
		mDetails = (TextView) v.findViewById(R.id.xDetails);
		mDetailView = (ScrollView) v.findViewById(R.id.xDetailView);
		mDetailSwitch = (ImageView) v.findViewById(R.id.xDetailSwitch);
		FrameLayout detailSwitchFrame = (FrameLayout) v.findViewById(R.id.xDetailSwitchFrame);
		// The frame may be absent from the layout; a click toggles details only while the arrow
		// icon is shown.
		if (detailSwitchFrame != null) {
			detailSwitchFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isVisible(mDetailSwitch)) {
						switchDetailView();
					}
				}});
		}

		mLine1 = (FrameLayout) v.findViewById(R.id.xLine1);
		mLine2 = (FrameLayout) v.findViewById(R.id.xLine2);

		mCounterFrame = (FrameLayout) v.findViewById(R.id.xCounterinfo);
		mTotal = (TextView) v.findViewById(R.id.xTotal);
		mVideo = (TextView) v.findViewById(R.id.xVideo);
		mAudio = (TextView) v.findViewById(R.id.xAudio);
		mCorrupt = (TextView) v.findViewById(R.id.xCorrupt);
		mVideoResView = (TextView) v.findViewById(R.id.xVideoRes);
		mAspectRatioView = (TextView) v.findViewById(R.id.xAspectRatio);
		mPower = (TextView) v.findViewById(R.id.xPower);
		mSNR = (TextView) v.findViewById(R.id.xSNR);
		mWlan = (TextView) v.findViewById(R.id.xWlan);

		// Anzeigefenster für Prev- und Next-Button
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.trackEvent("Navigation", "Klick-Navigation");
				if (v.getId() == R.id.xPrev) {
					switchPrevKanal();
				} else {
					switchNextKanal();
				}
			}
		};

		mPrev = (FrameLayout) v.findViewById(R.id.xPrev);
		if (mPrev != null) {
			mPrev.setOnClickListener(click);
		}
		mNext = (FrameLayout) v.findViewById(R.id.xNext);
		if (mNext != null) {
			mNext.setOnClickListener(click);
		}

		mRadioImage = (ImageView) v.findViewById(R.id.xRadioImage);
		mWaitRing = (ProgressBar) v.findViewById(R.id.xProgressRing);
		mSettingText = (TextView) v.findViewById(R.id.xSetting);
		// Breite der Fortschrittsleiste anpassen

		// GlobalLayout muss erst generiert werden
		mSendungFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Caps the progress row at 350 dp and lets it fill narrower frames. Example at
				// density 3: cap 1050 px; a 1000 px frame gives MATCH_PARENT, an 1800 px frame
				// gives 1050.
				int width = DensityUtils.dpToPx(350); // max width for progress bar
				if (mSendungFrame.getWidth() <= width) {
					width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mProgress.getLayoutParams();
				if (layoutParams.width != width) {
					layoutParams.width = width;
					mProgress.setLayoutParams(layoutParams);
				}
			}
		});
		mInfoFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				updateInfoFrameMargins();
			}
		});
		// Initial sizing; with no video parameters stored yet this uses the 16:9 default.
		fitZoom();
		return v;
	}


	public boolean isDetailsVisible() {
		return isVisible(mDetailView);
	}

	/**
	 * Klappt die Sendungsdetails ein oder aus.
	 */
	final void switchDetailView() {
		JLog.v(getClass(), "switchDetailView()");
		if (mDetailView == null) {
			return;
		}
		if (isVisible(mDetailView)) {
			showDetailView(false);
		} else {
			Tracker.trackEvent("Sendungsinformation", "Sendungsinfo aktivieren");
			showDetailView(true);
		}
		updateInfoFrameMargins();
	}

	/**
	 * Zeigt oder verbirgt die Sendungsdetails.
	 */
	final void showDetailView(boolean vis) {
		JLog.v(getClass(), "showDetailView(%b)", vis);
		if (mDetailView != null) {
			if (vis) {
				mDetailView.setVisibility(View.VISIBLE);
				// Scrollposition auf Anfang setzen
				final int ScrollPos = 0;
				mDetailView.setScrollY(ScrollPos);
				mLine1.setVisibility(View.VISIBLE);
				mLine2.setVisibility(View.VISIBLE);
				mDetailSwitch.setImageResource(R.drawable.ic_action_expand);
				if (getView() != null) {
					getView().postDelayed(mScrollDetail, 100);
				}
				mCallback.setMenuMask(1);
			} else {
				mDetailView.setVisibility(View.GONE);
				mLine1.setVisibility(View.INVISIBLE);
				mLine2.setVisibility(View.INVISIBLE);
				mDetailSwitch.setImageResource(R.drawable.ic_action_collapse);
				mCallback.setMenuMask(!TvData.isCurrentRadio() ? 7 : 1);
			}
		}
	}

	/**
	 * Places the counter frame below status and action bars and left of the nav inset and right
	 * list. Example: 72 + 168 gives top 240; nav 0 plus list 300 gives right 300.
	 */
	final void updateCounterFrameMargin() {
		if (isVisible(mCounterFrame)) {
			int offsetY = mCallback.getActionBarHeight() + mCallback.getStatusBarHeight();

			int offsetX = mNavBarOffset.x;
			if (isVisible(mKanalBarRight)) {
				offsetX += mKanalBarRight.getWidth();
			}
			updateTopRightMargin(mCounterFrame, offsetY, offsetX);
		}
	}

	/**
	 * The right list shows only in landscape and the bottom list only in portrait, each only while
	 * the info frame is visible. Any visibility change requests a scroll so a newly shown list
	 * lands on the current channel.
	 */
	final void updateSenderBarMargins() {
		// Senderliste rechts, wenn nicht im Hochformat
		if (mKanalBarRight != null) {
			int isVisible = (mInfoFrame.getVisibility() == View.VISIBLE && !AppUtils.isPortrait()) ?
					View.VISIBLE : View.GONE;
			if (mKanalBarRight.getVisibility() != isVisible) {
				mKanalBarRight.setVisibility(isVisible);
				mScrollToCurrentKanal = true;
			}
			if (mKanalBarRight.getVisibility() == View.VISIBLE) {
				int offsetY = mCallback.getActionBarHeight() + mCallback.getStatusBarHeight();
				int offsetX = mNavBarOffset.x;
				int offsetB = mNavBarOffset.y;

				updateTopRightBottomMargin(mKanalBarRight, offsetY, offsetX, offsetB);
			}
		}

		// Senderliste unten im Hochformat
		if (mKanalBarBottom != null) {
			int isVisible = (mInfoFrame.getVisibility() == View.VISIBLE &&
					AppUtils.isPortrait()) ?
					View.VISIBLE : View.GONE;
			if (mKanalBarBottom.getVisibility() != isVisible) {
				mKanalBarBottom.setVisibility(isVisible);
				mScrollToCurrentKanal = true;
			}
		}
		scrollToCurrentKanal();
	}

	/**
	 * Uses the same top-alignment test as updateSurfaceView. In that case each button's top is the
	 * larger of "below the bars, minus padding" and "centered on the video". Example: 72 + 168 -
	 * 20 = 220 versus (607 - 200) / 2 = 203 gives 220.
	 */
	final void updateNextFrameMargins() {
		int offsetY = mCallback.getStatusBarHeight();
		int offsetY2 = mCallback.getActionBarHeight();
		int offsetH = mTvBild.getHeight();

		if (isVisible(mPrev)) {
			int gravity = Gravity.START;
			int top = 0;
			if (AppUtils.isPortrait() && (offsetH <= (mScreenRes[1] - offsetY))) {
				gravity |= Gravity.TOP;
				top = Math.max(offsetY + offsetY2 - mPrev.getPaddingTop(), (offsetH - mPrev.getHeight()) / 2);
			} else {
				gravity |= Gravity.CENTER_VERTICAL;
			}
			updateTopMarginGravitiy(mPrev, top, gravity);
		}

		if (isVisible(mNext)) {
			int offsetX2 = mNavBarOffset.x;
			if (isVisible(mKanalBarRight)) {
				offsetX2 += mKanalBarRight.getWidth();
			}
			int gravity = Gravity.END;
			int top = 0;
			if (AppUtils.isPortrait() && (offsetH <= (mScreenRes[1] - offsetY))) {
				gravity |= Gravity.TOP;
				top = Math.max(offsetY + offsetY2 - mNext.getPaddingTop(), (offsetH - mNext.getHeight()) / 2);
			} else {
				gravity |= Gravity.CENTER_VERTICAL;
			}
			updateTopRightMarginGravity(mNext, top, offsetX2, gravity);
		}
	}

	/**
	 * The height stays WRAP_CONTENT unless details are open. Portrait then takes half the screen
	 * height minus the bottom inset. Landscape takes half of what remains after the prev button's
	 * content height, and falls back to WRAP_CONTENT when the content fits. Example: (1080 - 160)
	 * / 2 = 460; content of 400 gives WRAP_CONTENT.
	 */
	final void updateInfoFrameMargins() {
		if (isVisible(mInfoFrame)) {
			int offsetX = mNavBarOffset.x;
			if (isVisible(mKanalBarRight)) {
				offsetX += mKanalBarRight.getWidth();
			}
			int offsetB = mNavBarOffset.y;
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;
			if (isDetailsVisible()) {
				if (AppUtils.isPortrait()) {
					height = mScreenRes[1] / 2 - mNavBarOffset.y;
				} else {
					// Höhe begrenzen, wenn der Inhalt nicht hineinpasst
					ViewGroup.MarginLayoutParams lp =
							(ViewGroup.MarginLayoutParams) mDetailView.getLayoutParams();
					JLog.v(getClass(), "updateInfoFrameMargins(): Details.Height %d, Margins %d %d, SendungBar.Height %d", mDetails.getHeight(),
							lp.topMargin, lp.bottomMargin, mSendungBar.getHeight());
					height = (mScreenRes[1] - (mPrev.getHeight() - (mPrev.getPaddingTop() + mPrev.getPaddingBottom())) )/ 2 -
							mNavBarOffset.y;
					int lowerHeight = mDetails.getHeight() + lp.topMargin +
							lp.bottomMargin + mSendungBar.getHeight();
					if (height >= lowerHeight) {
						height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}
				}
			}
			updateRightBottomMarginHeight(mInfoFrame, offsetX, offsetB, height);
		}
	}

	/**
	 * Keeps the screen on while the view exists and resolves the requested channel name through
	 * TvData into wantedKanal.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		JLog.v(getClass(), "onViewCreated()");
		super.onViewCreated(view, savedInstanceState);
		view.setKeepScreenOn(true);

		if (getArguments() != null) {
			// Kanalname ermitteln
			final String KanalName = getArguments().getString(KEY_KANAL_NAME);
			JLog.v(getClass(), "onViewCreated(): kanalname = %s", KanalName);
			wantedKanal = TvData.getKanal(KanalName);
		}
	}

	/**
	 * Rethrows with a message naming the activity so a host missing TvFragmentListener fails at
	 * attach time.
	 */
	@Override
	public void onAttach(Activity activity) {
		JLog.v(getClass(), "onAttach()");
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mCallback = (TvFragmentListener) activity;
		} catch (ClassCastException e) {
			JLog.v(getClass(), null, e);
			throw new ClassCastException(activity.toString() + " must implement TvFragmentListener");
		}
	}

	/**
	 * Starting before binding keeps the service running on its own after onStop unbinds; stopping
	 * it is left to stopVideoUndService.
	 */
	@Override
	public void onStart() {
		super.onStart();

		// start and bind service
		JLog.v(getClass(), "onStart()");
		startTvService();
		bindTvService();
	}

	@Override
	public void onStop() {
		super.onStop();

		JLog.v(getClass(), "onStop()");
		unbindTvService();
	}

	/**
	 * Registers listeners that onPause removes, reapplies the mute choice and auto-switch, and
	 * with background playback rebuilds the GL state that onPause released.
	 */
	@Override
	public void onResume() {
		JLog.v(getClass(), "onResume()");
		super.onResume();

		naSetup();

		mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, mIsMute);

		getActivity().invalidateOptionsMenu();

		TvData.addOnCurrentSendungListener(this);
		TvData.setOnUpdateCountersListener(this);
		if (AppConfig.isAutoSwitch()) {
			startAutoSwitch();
		}
		if (AppConfig.isBackgroundPlayback() && tvService != null && tvService.isPlayerRunning()) {
			mSurfaceView.onResume();
			mSurfaceView.createOpenGLState(tvService.getPlayerHandle());
		}
		JLog.v(getClass(), "onResume: screenBrightness = %.3f", getBrightness());
	}

	@Override
	public void onPause() {
		JLog.v(getClass(), "Enter onPause()");
		super.onPause();

		// Stummschaltung aufheben
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

		clearMeldung();

		TvData.removeOnCurrentSendungListener(this);
		TvData.setOnUpdateCountersListener(null);
		stopAutoSwitch();
		// Without background playback the player and service stop here. With it the service keeps
		// playing, and only the GL state tied to the player handle is released. onResume or
		// onServiceConnected creates it again.
		if (!AppConfig.isBackgroundPlayback()) {
			stopVideoUndService();
		} else if (tvService != null && tvService.isPlayerRunning()) {
			mSurfaceView.onPause();
			mSurfaceView.deleteOpenGLState();
		}
		naTearDown();
		JLog.v(getClass(), "Exit onPause()");
	}

	public boolean isMute() {
		return mIsMute;
	}

	/**
	 * Stops the player first because setKanal starts a player only when none is running.
	 */
	final void switchToKanal(@NonNull Kanal kanal) {
		stopVideo(false);
		setKanal(kanal);
	}

	/**
	 * Does nothing without a bound service and nothing while a player still runs.
	 */
	final void setKanal(@NonNull Kanal kanal) {
		TvApplication.getInstance().onKanalSelected();
		JLog.i(getClass(), String.format("set Kanal %s (%s)", kanal.getName(), kanal.getUrl()));
		if (tvService != null) {
			if (tvService.isPlayerRunning()) {
				Log.d(TAG, "player already running.");
			} else {
				tvService.startPlayer(kanal, mAudioParameters.framesPerBuffer, mAudioParameters.sampleRate);
			}
		}
	}

	/**
	 * Clears programme text, progress, counters and stream details for the channel just
	 * initialised. For radio it zeroes the video parameters, so fitZoom falls back to 16:9 and the
	 * views show 0/0.
	 */
	@Override
	public void onPlayerInit() {
		Kanal kanal = TvData.getCurrentKanal();
		JLog.v(getClass(), "onPlayerInit(): kanal = %s", kanal.toString());
		mName.setText(kanal.getName());
		clearText(mText);
		clearText(mDetails);
		mProgress.setVisibility(View.INVISIBLE);
		clearText(mStartzeit);
		clearText(mEndzeit);
		mProgbar.setProgress(0);

		setVisible(mRadioImage, kanal.isRadio());

		// Kanal auch in der Kanalliste auswählen
		mKanalAdapter.notifyDataSetChanged();

		mScrollToCurrentKanal = true;
		showDetailView(AppUtils.isPortrait());
		showProgramminfo();

		mCallback.updateActionBar();

		// Counters zurücksetzen
		clearText(mTotal);
		clearText(mVideo);
		clearText(mAudio);
		clearText(mCorrupt);

		clearText(mVideoResView);
		clearText(mAspectRatioView);

		clearText(mPower);
		clearText(mSNR);

		if (kanal.isRadio()) {
			mVideoRes[1] = mVideoRes[0] = 0;
			mAspectRatio[1] = mAspectRatio[0] = 0;
			fitZoom();
		}
	}

	/**
	 * Acts when flagged and at least one list is laid out and visible. Both lists scroll to the
	 * same position because they share the adapter. The flag stays set if the channel is not found
	 * or no list is ready, so a later layout retries.
	 */
	private void scrollToCurrentKanal() {
		if (mScrollToCurrentKanal && getCurrentKanal() != null) {
			// nur wenn eine Senderliste sichtbar ist
			if (!isNichtSichtbar(mKanalBarBottom) || !isNichtSichtbar(mKanalBarRight)) {
				int position = mKanalAdapter.getPosition(getCurrentKanal().getName());
				if (position != -1) {
					mKanalBarBottom.smoothScrollToPosition(position);
					mKanalBarRight.smoothScrollToPosition(position);
					mScrollToCurrentKanal = false;
				}
			}
		}
	}

	/**
	 * Refreshes programme text before showing the info frame; the counter frame also needs counter
	 * info enabled in AppConfig.
	 */
	public void setKanalinfoVisible(boolean vis) {
		Log.v(TAG, "setKanalinfoVisible " + vis);
		if (getActivity() == null) {
			return;
		}
		if (mInfoFrame != null) {
			if (vis) {
				showProgramminfo();
			}
			setVisible(mInfoFrame, vis);
		}
		setVisible(mCounterFrame, vis && AppConfig.isCounterInfoEnabled());
		setVisible(mPrev, vis);
		setVisible(mNext, vis);
	}

	final void showProgramminfo() {
		if (TvData.getCurrentSendung() != null) {
			showProgramminfo(TvData.getCurrentSendung());
		} else {
			JLog.v(getClass(), "showProgramminfo(): getCurrentSendung() == null");
		}
	}

	/**
	 * Times and progress are shown only with a nonzero start and a positive duration; otherwise
	 * the progress row keeps its state. The details arrow shows when details exist, and always in
	 * portrait.
	 */
	private void showProgramminfo(@NonNull EpgBroadcast s) {
		JLog.v(getClass(), "showProgrammInfo(s)%n%s", getDumpString(s));
		setText(mName, s.getKanalName());
		setText(mText, s.getTitle());
		setText(mDetails, s.getDetails());

		if (s.getStartTime() != 0 && s.getDuration() > 0) {
			try {
				setText(mStartzeit, AppUtils.formatTime(s.getStartTime()));
				setText(mEndzeit, AppUtils.formatTime(s.getEndTime()));
				updateProgress(s);
				setVisible(mProgress, true);
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
		}
		mDetailSwitch.setVisibility(
				(!AppUtils.isEmpty(s.getDetails()) || AppUtils.isPortrait()) ? View.VISIBLE : View.INVISIBLE);
		// Height of mDetailView changes when Details visible
		updateInfoFrameMargins();
	}

	/**
	 * Start time is in milliseconds and duration in seconds, so the elapsed time is converted
	 * before dividing. Example: started 1,800,000 ms ago with duration 3600 gives 100 * 1800 /
	 * 3600 = 50.
	 */
	final void updateProgress(EpgBroadcast s) {
		if (mProgbar == null || s == null) {
			return;
		}
		// Fortschritt in % aktualisieren
		long t = System.currentTimeMillis();
		t = TimeUnit.MILLISECONDS.toSeconds(t - s.getStartTime());
		int p = 0;
		if (s.getDuration() != 0) {
			p = (int) (100 * t / s.getDuration());
		}
		mProgbar.setProgress(p);
	}

	/**
	 * Runs when the user cancels a service message: it forgets the dialog and leaves the screen.
	 */
	final void serviceMeldungBeendet() {
		serviceMeldung = null;
		serviceMeldungId = 0;
		if (getActivity() != null) {
			getActivity().onBackPressed();
		}
	}

	/**
	 * Stoppt den TV Stream.
	 */
	private void stopVideo(boolean del) {
		JLog.i(getClass(), "stop Video(%b)", del);
		if (tvService != null) {
			tvService.stopPlayer(del);
		}
	}

	/**
	 * Stops the player before the service; called from onPause when background playback is off.
	 */
	protected void stopVideoUndService() {
		stopVideo(true);
		stopTvService();
	}

	public void updateWlanInfo() {
		setText(mWlan, AppUtils.getWlanInfo(getActivity()));
	}

	/**
	 * The service picks the neighbouring channel; without a bound service nothing happens.
	 */
	final void switchNextKanal() {
		if (tvService != null) {
			tvService.switchNextKanal();
		}
	}

	final void switchPrevKanal() {
		if (tvService != null) {
			tvService.switchPrevKanal();
		}
	}

	/**
	 * Runs once per post; repetition comes from onPlayerStarted and onResume scheduling it again.
	 */
	private final Runnable mAutoSwitcher = new Runnable() {
		@Override
		public void run() {
			switchNextKanal();
		}
	};

	public void restartKanal() {
		Log.v(TAG, "restartKanal");
		if (getCurrentKanal() != null) {
			switchToKanal(getCurrentKanal());
		}
	}

	/**
	 * Fullscreen measures the real screen including system bars and reads the nav bar offset;
	 * otherwise the offset is (0,0). Example 1080 x 1920 gives mMoveMinX 108 and mMoveMinY 120.
	 */
	private void updateScreenSize() {
		Point screen;
		if (AppConfig.isFullscreen()) {
			screen = AppUtils.getRealScreenSize(getActivity());
		} else {
			screen = AppUtils.getScreenSize(getActivity());
		}
		mScreenRes[0] = screen.x;
		mScreenRes[1] = screen.y;

		mNavBarOffset = AppConfig.isFullscreen() ?
				AppUtils.getNavBarOffset(getActivity()) : new Point(0, 0);
		Log.v(TAG, "updateScreenSize: mNavBarOffset = " + mNavBarOffset.x + '/' +
				mNavBarOffset.y);
		// Minimalabstand für Navigationsbewegung ist ein Zehntel Bildschirmbreite
		mMoveMinX = (float) screen.x / 10;
		// Minimalabstand für Einstellbewegung ist ein Sechzehntel Bildschirmhöhe
		mMoveMinY = (float) screen.y / 16;
	}

	// Wechselt zwischen Anpassung an Bildschirmhöhe und Bildschirmbreite
	final void toggleZoom() {
		int width = mSurfaceView.getWidth();
		int height = mSurfaceView.getHeight();
		JLog.v(getClass(), "toggleZoom: current Size = %d x %d", width, height);
		int screenWidth;
		int screenHeight;
		int[] videoRes = mVideoRes;
		int[] aspectRatio = mAspectRatio;
		int[] screenRes = mScreenRes;

		// The displayed width-to-height ratio is the aspect ratio times the pixel ratio. For
		// example, 720 x 576 with 16/15 gives 1.25 * 1.0667 = 1.333. While a value is still zero,
		// 16:9 is used as in fitZoom.
		double bilformat = 16.0 / 9.0;
		if (videoRes[0] != 0 && videoRes[1] != 0 && aspectRatio[0] != 0 && aspectRatio[1] != 0) {
			bilformat = ((double) (aspectRatio[0] * 1.0) / (double) (aspectRatio[1] * 1.0)) * ((double) (videoRes[0] * 1.0) / (double) (videoRes[1] * 1.0));
		}
		JLog.i(getClass(), "toggleZoom: Video res: %d x %d; Aspect ratio: %d / %d -> Bilformat %.3f; Screen res: %d x %d",
				videoRes[0], videoRes[1], aspectRatio[0], aspectRatio[1], bilformat,
				screenRes[0], screenRes[1]);

		// Abgleich nach Höhe
		// Abgleich nach Breite
		if (width == screenRes[0]) {
			screenWidth = (int) (screenRes[1] * bilformat);
			screenHeight = screenRes[1];
		} else {
			screenWidth = screenRes[0];
			screenHeight = (int) (screenRes[0] / bilformat);
		}

		updateSurfaceView(screenWidth, screenHeight);

		setText(mVideoResView, videoRes[0], videoRes[1]);
		setText(mAspectRatioView, aspectRatio[0], aspectRatio[1]);
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * Passt das Video in den Bildschirm ein (Standard 16:9)
	 */
	final void fitZoom() {
		double bilformat = 16.0 / 9.0;

		int[] videoRes = mVideoRes;
		int[] aspectRatio = mAspectRatio;
		int[] screenRes = mScreenRes;
		if (videoRes[0] != 0 && videoRes[1] != 0 &&
				aspectRatio[0] != 0 && aspectRatio[1] != 0) {
			bilformat = ((double) (aspectRatio[0] * 1.0) /
					(double) (aspectRatio[1] * 1.0)) *
					((double) (videoRes[0] * 1.0) / (double) (videoRes[1] * 1.0));
			JLog.i(getClass(), "fitZoom: Video res: %d x %d; Aspect ratio: %d / %d -> Bildformat %.3f, Screen res: %d x %d",
					videoRes[0], videoRes[1], aspectRatio[0], aspectRatio[1], bilformat,
					screenRes[0], screenRes[1]);
		}

		// Größe ist durch die Bildschirmhöhe bestimmt
		int screenWidth;
		int screenHeight;
		screenWidth = (int) (screenRes[1] * bilformat);
		screenHeight = screenRes[1];
		if (screenWidth > screenRes[0]) {
			// Größe ist durch die Bildschirmbreite bestimmt
			screenWidth = screenRes[0];
			screenHeight = (int) (screenRes[0] / bilformat);
		}

		updateSurfaceView(screenWidth, screenHeight);

		// Bildparameter anzeigen
		setText(mVideoResView, videoRes[0], videoRes[1]);
		setText(mAspectRatioView, aspectRatio[0], aspectRatio[1]);
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}

	/**
	 * Flips the stored flag, applies it to the music stream and refreshes the action bar.
	 */
	public void toggleMute() {
		int musicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		JLog.v(getClass(), "toggleMute(): MusicVolume = %d", musicVolume);
		mIsMute = !mIsMute;
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, mIsMute);
		mCallback.updateActionBar();
	}

	// Paketzähler aktualisieren
	@Override
	public void onUpdateCounters() {
		if (isVisible(mCounterFrame)) {
			Activity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final int PACKET_COUNTER_TOTAL = 0;
						final int PACKET_COUNTER_VIDEO = 1;
						final int PACKET_COUNTER_AUDIO = 2;
						final int PACKET_COUNTER_CORRUPT = 3;
						if (tvService != null) {
							int[] res = FFmpegJNI.naGetPacketCounter(tvService.getPlayerHandle());
							if (res != null) {
								setText(mTotal, res[PACKET_COUNTER_TOTAL]);
								setText(mVideo, res[PACKET_COUNTER_VIDEO]);
								setText(mAudio, res[PACKET_COUNTER_AUDIO]);
								setText(mCorrupt, res[PACKET_COUNTER_CORRUPT]);
							}
						}
					}
				});
			}
		}
	}

	final Runnable mHideSettingText = new Runnable() {
		@Override
		public void run() {
			TvFragment.setVisible(mSettingText, false);
		}
	};

	/**
	 * Converts the system brightness (0 to 255) to a fraction, e.g. 128 gives 0.502; returns -1
	 * when the setting cannot be read.
	 */
	final float getBrightness() {
		float res = -1f;
		try {

			int screenBrightness = Settings.System.getInt(getActivity().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			res = (float) screenBrightness / 255;
		} catch (Settings.SettingNotFoundException e) {
			Log.e(TAG, "Cannot access system brightness", e);
		}

		return res;
	}

	/**
	 * Switches brightness mode to manual first, since automatic mode ignores the stored level. The
	 * text shows tenths, e.g. 0.75 gives "Helligkeit 7".
	 */
	final void setBrightness(float f) {
		JLog.v(getClass(), "setBrightness(%.03f)", f);
		ContentResolver resolver = getActivity().getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, (int) (255 * f));
		setText(mSettingText, String.format(Locale.getDefault(), "Helligkeit %d", (int) (10 * f)));
	}

	/**
	 * Scales the fraction to the stream's range, e.g. maxVolume 15 and 0.5 give 7. Flags 0 means
	 * no system volume UI appears.
	 */
	final void setVolume(float f) {
		int vol = (int) (maxVolume * f);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
		setText(mSettingText, String.format(Locale.getDefault(), "Lautstärke %d", (int) (10 * f)));
	}


	/*
		* TVService bedienen
		*/

	private Intent getTvServiceIntent() {
		// The same explicit intent is used to start, stop and bind the service.
		return new Intent(getActivity().getBaseContext(), TvService.class);
	}

	/**
	 * Skips when the service already runs. Otherwise it starts the service and, if no channel was
	 * requested, queues the current one for onServiceConnected.
	 */
	private void startTvService() {
		if (TvService.isStarted()) {
			JLog.d(getClass(), "startTvService(): Service already started");
			return;
		}

		JLog.v(getClass(), "startTvService()");
		getActivity().startService(getTvServiceIntent());
		if (wantedKanal == null) {
			wantedKanal = TvData.getCurrentKanal();
			if (wantedKanal != null) {
				JLog.v(getClass(), "wantedKanal = " + wantedKanal.getName());
			}
		}
	}

	private void stopTvService() {
		if (!TvService.isStarted()) {
			JLog.d(getClass(), "stopTvService(): Service not started");
			return;
		}
		JLog.v(getClass(), "stopTvService()");
		getActivity().stopService(getTvServiceIntent());
	}

	/**
	 * BIND_AUTO_CREATE creates the service if needed; isBound is set only once onServiceConnected
	 * runs.
	 */
	private void bindTvService() {
		JLog.v(getClass(), "bindTvService()");
		if (isBound) {
			JLog.v(getClass(), "schon verbunden.");
		} else {
			getActivity().bindService(getTvServiceIntent(), serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Removes the player listener before unbinding so the service stops calling into this
	 * fragment.
	 */
	private void unbindTvService() {
		JLog.v(getClass(), "unbindTvService()");
		if (tvService != null) {
			tvService.removePlayerListener();
		}
		// Unbind from the service
		getActivity().unbindService(serviceConnection);
		isBound = false;
		tvService = null;
	}

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Gets the service from its binder. GL state is rebuilt if a player already runs, the
			// fragment registers as listener and a pending message is shown. A wanted channel is
			// then started, or the detail view and action bar are refreshed.
			JLog.v(TAG, "onServiceConnected(%s)", className.getClassName());
			isBound = true;
			TvServiceBinder binder = (TvServiceBinder) service;

			tvService = binder.getService();

			if (tvService != null) {
				if (tvService.isPlayerRunning()) {
					mSurfaceView.onResume();
					mSurfaceView.createOpenGLState(tvService.getPlayerHandle());
				}

				tvService.setPlayerListener(TvFragment.this);
				showMeldung();
			}

			if (wantedKanal != null) {
				setKanal(wantedKanal);
				wantedKanal = null;
			} else {
				showDetailView(AppUtils.isPortrait());
				mCallback.updateActionBar();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// The system calls this when the service's connection is lost; only the references are
			// cleared here.
			JLog.v(TAG, "onServiceDisconnected(%s)", arg0.getClassName());
			isBound = false;
			tvService = null;
		}
	};

	/**
	 * Stores new stream geometry on the calling thread and refits the frame on the UI thread,
	 * skipped while detached.
	 */
	private void updateVideoParameters(final int w, final int h, final int aspect_W, final int aspect_H) {
		mVideoRes[0] = w;
		mVideoRes[1] = h;
		mAspectRatio[0] = aspect_W;
		mAspectRatio[1] = aspect_H;
		Activity a = getActivity();
		if (a != null) {
			a.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fitZoom();
				}
			});
		}
	}

	/**
	 * Delayed second scroll reset used by showDetailView.
	 */
	private final Runnable mScrollDetail = new Runnable() {
		@Override
		public void run() {
			if (mDetailView != null) {
				mDetailView.setScrollY(0);
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		JLog.i(getClass(), "onConfigurationChanged");

		updateScreenSize();
		fitZoom();

		mScrollToCurrentKanal = true;
		showDetailView(AppUtils.isPortrait());
	}

	private void updateTunerInfo() {
		// Runs the tuner query on AppUtils.EXECUTOR; results return through TunerInfoCallback
		// holding this fragment.
		new TunerInfoTask(new TunerInfoCallback(this))
				.executeOnExecutor(AppUtils.EXECUTOR, new Void[0]);
	}

	/**
	 * Saves the flipped setting to AppConfig before starting or stopping the timer and confirming
	 * with a toast.
	 */
	public void toggleAutoSwitch() {
		boolean autoswitch = !AppConfig.isAutoSwitch();
		AppConfig.setAutoSwitch(autoswitch);
		if (autoswitch) {
			startAutoSwitch();
			Toast.makeText(getActivity(), getString(R.string.toast_autoswitch_on),
					Toast.LENGTH_LONG).show();
		} else {
			stopAutoSwitch();
			Toast.makeText(getActivity(), getString(R.string.toast_autoswitch_off),
					Toast.LENGTH_LONG).show();
		}
	}

	private void startAutoSwitch() {
		// Removing before posting keeps at most one pending switch.
		mHandler.removeCallbacks(mAutoSwitcher);
		mHandler.postDelayed(mAutoSwitcher, AUTO_SWITCH_INTERVALL);
	}

	private void stopAutoSwitch() {
		mHandler.removeCallbacks(mAutoSwitcher);
	}

}
