/*
 * Hosts the shared feedback screen and acts as its support data source. onCreate inflates the app
 * bar layout, pads the root on every side, installs the toolbar and swaps a FeedbackFragment into
 * the content container. The fragment's support queries get fixed answers here: an empty URI, an
 * empty data id, NOT_SUPPORTED connectivity and support enabled. Log handling goes through
 * LogSharer, which forwards to FileLog and AppInfoUtils, and app details come from
 * AppInfoProvider.
 */
package de.zalriza.android.fritzapptv

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.databinding.AbstractAppBarBinding
import app.util.ui.applyPadding
import de.zalriza.android.fritzapptv.util.isNightMode
import de.zalriza.android.fundamentals.logger.FileLog
import feedback2.FeedbackFragment
import java.io.File
import appinfo.AppInfoUtils
import support.AppDataProvider
import support.FileLogProvider
import support.SupportDataSource

class TvFeedbackActivity : AppCompatActivity(), SupportDataSource {

    override suspend fun getSupportUri(): Uri {
        return Uri.EMPTY
    }

    override suspend fun getSupportState(): FeedbackFragment.ConnectivityState {
        return FeedbackFragment.ConnectivityState.NOT_SUPPORTED
    }

    override suspend fun getSupportDataId(): String = ""

    /**
     * Each call builds a new LogSharer; it has no fields, so nothing is kept between calls.
     */
    override fun getFileLogProvider(): FileLogProvider = LogSharer()

    override suspend fun isSupportEnabled(): Boolean = true

    override fun getAppDataProvider(): AppDataProvider = AppInfoProvider()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: AbstractAppBarBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_tv_feedback)
        val root = binding.rootLayout
        root.applyPadding(top = true, left = true, right = true, bottom = true)
        setSupportActionBar(binding.toolbar)

        // The fragment uses legacy mode and receives the tvfritzOs and tvName values, with
        // getTvData() called once for each argument.
        val feedbackFragment: FeedbackFragment = FeedbackFragment.newInstance(
                FeedbackFragment.FeedbackMode.LEGACY,
                getTvData().tvfritzOs,
                getTvData().tvName
        )
        // replace removes any fragment already in R.id.content, and the tag lets it be looked up
        // by name later; commit schedules the change rather than running it at once.
        supportFragmentManager.apply {
            beginTransaction()
                    .replace(R.id.content, feedbackFragment, "FeedbackFragment")
                    .commit()
        }
    }

    class LogSharer : FileLogProvider {
        override fun setSupportDataId(supportDataId: String) {
            FileLog.setSupportDataId(supportDataId)
        }

        override fun prepareLogFile(context: Context, logFile: File) {
            FileLog.openLogActivity(context, logFile)
        }

        override fun shareLogFile(context: Context, shareIntent: Intent, logFileUri: Uri) {
            AppInfoUtils.shareLogFile(context, shareIntent, logFileUri)
        }

        /**
         * May return null, unlike getLogFile, which always returns a File.
         */
        override fun getLogFileUri(): Uri? = FileLog.getLogUri()

        override fun getLogFile(): File = FileLog.getLogFile()
    }

    class AppInfoProvider : AppDataProvider {
        /**
         * Whether the night mode configuration is active.
         */
        override fun isDarkMode(context: Context): Boolean {
            return context.resources.configuration.isNightMode()
        }

        override fun getAppDataPath(context: Context): String {
            return "2.5.2"
        }

        override fun getAppDataId(): String = AppInfoUtils.getAppDataId()
    }
}
