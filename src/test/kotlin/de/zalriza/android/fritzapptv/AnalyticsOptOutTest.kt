package de.zalriza.android.fritzapptv

import androidx.test.core.app.ApplicationProvider
import app.analytics.AnalyticsServiceHolder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Analytics and crash reporting as the app sets them up at start: the opt-out switches collection off. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsOptOutTest {
    @Test fun optingOutStopsCollectionAndOptingInResumesIt() {
        AnalyticsServiceHolder.instance.optOut()
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
        AnalyticsServiceHolder.instance.optIn(ApplicationProvider.getApplicationContext<TvApplication>())
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
    }
}
