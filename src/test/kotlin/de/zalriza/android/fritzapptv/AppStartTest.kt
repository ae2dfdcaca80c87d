/*
 * Checks which first screen the launcher activity leads to. A fresh install ends on the onboarding
 * activity. An install marked as onboarded ends on the tiles screen, whose view model reports the
 * no-devices state because no box answers.
 */
package de.zalriza.android.fritzapptv

import androidx.lifecycle.ViewModelProvider
import de.zalriza.android.fritzapptv.main.MainActivity
import de.zalriza.android.fritzapptv.tiles.TilesScreenFragment
import de.zalriza.android.fritzapptv.tiles.TilesViewModel
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The start: the launcher activity picks the first screen. No box answers here. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    companion object {
        @JvmStatic @BeforeClass fun noBoxAnswers() {
            System.setProperty("tv.ssdp.address", "127.0.0.1:9")
        }
    }

    @Test fun aFreshInstallShowsTheOnboarding() {
        assertEquals("OnboardingActivity", launch("fresh").javaClass.simpleName)
    }

    @Test fun anOnboardedInstallWithNoBoxShowsTheNoDevicesState() {
        // Marks the intro as seen, so launch leads to MainActivity rather than the onboarding.
        AppPreferences.instance.isIntro = true
        val tiles = (launch("no-box") as MainActivity).currentFragment as TilesScreenFragment
        assertEquals(R.id.noDevicesScreen, ViewModelProvider(tiles)[TilesViewModel::class.java].getRadioListIndex())
    }
}
