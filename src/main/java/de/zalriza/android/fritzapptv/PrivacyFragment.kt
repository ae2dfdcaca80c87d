/*
 * Shows the privacy page and lets the user switch analytics off. The switch is checked when the
 * service is not opted in, so checking it opts out and shows an info message, and unchecking opts
 * back in. The initial state is set before the listener is attached, so it triggers no opt call.
 * The page is a file from the app assets, named by the privacy_file string, shown in a WebView
 * that is darkened in night mode where the feature is supported.
 */
package de.zalriza.android.fritzapptv

import app.analytics.AnalyticsServiceHolder
import android.os.Bundle
import android.view.View
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.databinding.FragmentPrivacyBinding
import de.zalriza.android.fritzapptv.util.isNightMode
import de.zalriza.android.fritzapptv.util.showInfo

class PrivacyFragment : ScreenTrackingFragment(R.layout.fragment_privacy) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentPrivacyBinding.bind(view)

        binding.analyticsSwitch.isChecked = !AnalyticsServiceHolder.instance.getService().isOptedIn()

        binding.analyticsSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                AnalyticsServiceHolder.instance.getService().optOut(requireContext())
                showInfo(TAG, getString(R.string.message_analytics_disabled))
            } else {
                AnalyticsServiceHolder.instance.getService().optIn()
            }
        }

        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(binding.webView.settings, resources.configuration.isNightMode())
        }
        binding.webView.loadUrl("file:///android_asset/${getString(R.string.privacy_file)}")
    }

    companion object {
        private val TAG = PrivacyFragment::class.java.simpleName
    }
}
