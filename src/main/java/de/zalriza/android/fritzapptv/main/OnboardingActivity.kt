/*
 * Runs a two-page intro pager, and when the user finishes it records in the preferences that
 * onboarding was shown, then closes. The page list sits in a view model fetched lazily through the
 * activity-scoped helper, and configureAdapter turns each Page into pager arguments. On Android 13
 * and later, finishing first asks for the notification permission. Only the permission result then
 * marks the preference and finishes, whatever the answer.
 */
package de.zalriza.android.fritzapptv.main

import android.Manifest
import android.os.Build
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.getPreferences
import de.zalriza.android.fritzapptv.util.getActivityViewModel
import de.zalriza.android.fritzapptv.util.getInstance
import app.intro.IntroActivity
import adapter.IntroPagerAdapter

class OnboardingActivity : IntroActivity() {

    /**
     * The fields are passed to buildPageArguments in the order image, text, title.
     */
    data class Page(@DrawableRes val image: Int, @StringRes val text: Int, @StringRes val title: Int)

    class PageListViewModel : ViewModel() {
        /**
         * Pages are added to the adapter in this list order.
         */
        val pages: List<Page> = listOf(
            Page(
                R.drawable.illu_onboarding_adjust_brightness_and_sound,
                R.string.info_adjust_brightness_and_sound,
                R.string.title_adjust_brightness_and_sound
            ),
            Page(
                R.drawable.illu_onboarding_allow_notification_for_tv_streaming,
                R.string.info_allow_notification,
                R.string.title_allow_notification
            )
        )
    }

    private val viewModel: PageListViewModel by lazy { createViewModel() }
    private val pageListViewModel: PageListViewModel
        get() = viewModel

    /**
     * Registered while the activity is being constructed, because the activity result API requires
     * registration before the activity is started.
     */
    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestPermission(), ::onPermissionResult)

    /**
     * The answer is ignored: granted or denied, onboarding is marked shown and the activity
     * finishes.
     */
    private fun onPermissionResult(@Suppress("UNUSED_PARAMETER") result: Boolean) {
        markOnboardingShown()
        finish()
    }

    override fun onClickFinished(view: View) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            permissionRequest.launch(Manifest.permission.POST_NOTIFICATIONS)
        else {
            markOnboardingShown()
            // Only this branch leaves finishing to the superclass; the Android 13 path calls
            // finish() itself from the permission result.
            super.onClickFinished(view)
        }
    }

    private fun markOnboardingShown() {
        getPreferences().isIntro = true
    }

    private fun createViewModel(): PageListViewModel {
        return getInstance().getActivityViewModel(this, modelClass = PageListViewModel::class.java)
    }

    override fun configureAdapter(adapter: IntroPagerAdapter) {
        // The same transparent color is passed for both color arguments of every page.
        val invisibleColor = android.R.color.transparent
        pageListViewModel.pages.forEach { page ->
            adapter?.addPage(
                buildPageArguments(
                    page.image,
                    page.text,
                    page.title,
                    invisibleColor,
                    invisibleColor
                )
            )
        }
    }

}
