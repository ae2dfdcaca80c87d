package feedback2

import android.content.Context
import androidx.fragment.app.Fragment
import support.AppDataDelegate
import support.FileLogDelegate
import support.SupportDataSource

/**
 * Takes the support data source from the host activity when attached, and hands its log file and
 * app data providers to the delegates the feedback screen calls.
 */
abstract class BaseFeedbackFragment : Fragment() {
    /**
     * Null until attached, or when the host activity is no SupportDataSource.
     */
    protected var supportData: SupportDataSource? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        supportData = (context as? SupportDataSource)?.also {
            FileLogDelegate.setFileLogProvider(it.getFileLogProvider())
            AppDataDelegate.setAppDataProvider(it.getAppDataProvider())
        }
    }
}
