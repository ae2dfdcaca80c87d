/*
 * Checks under Robolectric that analytics sends screen views and events while opted in, and drops
 * both after optOut, which also turns Crashlytics collection off. It also checks that Codec_AC3
 * goes out at most once a day across restarts. Each check compares logged counts with a count
 * taken first, and the @After hook opts back in for later tests.
 */
package de.zalriza.android.fritzapptv

import androidx.test.core.app.ApplicationProvider
import app.analytics.AnalyticsServiceHolder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.zalriza.android.fritzapptv.util.getTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.util.Calendar
import java.util.GregorianCalendar

/** Analytics and crash reporting as the app sets them up at start: sent while opted in, not after the opt-out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnalyticsTest {
    private val app = ApplicationProvider.getApplicationContext<TvApplication>()
    /**
     * A getter, so each read returns the logged list as it stands at that moment.
     */
    private val sent get() = FirebaseAnalytics.getInstance(app).loggedEvents

    @After fun optBackIn() = AnalyticsServiceHolder.instance.optIn(app)

    @Test fun screenViewsAndEventsArriveWhileOptedInAndNotAfterTheOptOut() {
        System.setProperty("tv.ssdp.address", "127.0.0.1:9")
        AppPreferences.instance.isIntro = true
        // Events before this index were logged earlier, so drop(start) looks only at this launch's
        // events.
        val start = sent.size
        launch("analytics")
        assertTrue(sent.drop(start).any { it.first == FirebaseAnalytics.Event.SCREEN_VIEW })
        getTracker().logEvent("Kein_TV_Signal")
        assertEquals("Kein_TV_Signal", sent.last().first)

        AnalyticsServiceHolder.instance.optOut()
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
        assertFalse(AnalyticsServiceHolder.instance.isEnabled())
        val optedOut = sent.size
        getTracker().logEvent("Kein_TV_Signal")
        getTvData().trackScreen("Einstellung")
        // An unchanged count shows that both the event and the screen view were dropped.
        assertEquals(optedOut, sent.size)
    }

    @Test fun theAc3EventIsSentAtMostOnceADay() {
        fun ac3Events() = sent.count { it.first == "Codec_AC3" }
        val sentAtStart = ac3Events()
        app.onCreate() // a restart on the same day
        assertEquals(sentAtStart, ac3Events())
        // Backdating the last AC3 track by one day makes the next onCreate fall on a new day, so
        // exactly one more Codec_AC3 event is expected.
        AppPreferences.instance.lastAc3Track = GregorianCalendar().apply { add(Calendar.DAY_OF_YEAR, -1) }
        app.onCreate()
        assertEquals(sentAtStart + 1, ac3Events())
    }
}
