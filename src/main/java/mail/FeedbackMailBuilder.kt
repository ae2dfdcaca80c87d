package mail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import appinfo.AppInfoUtils
import de.zalriza.android.fritzapptv.R
import support.FileLogDelegate

/**
 * Builds the mail draft for the feedback screen: addressed to the feedback address, with the
 * user's text, the box details and the log file attached.
 */
object FeedbackMailBuilder {

    /**
     * The log file is written anew and attached through the FileProvider. The support data link is
     * attached too when the user chose to send it; with two attachments the intent is a
     * SEND_MULTIPLE.
     */
    fun build(context: Context, params: FeedbackMailParams): Intent {
        val attachments = ArrayList<Uri>()
        FileLogDelegate.getLogFileUri()?.let { attachments.add(it) }
        params.supportUri?.takeIf { params.sendSupportData }?.let { attachments.add(it) }

        val action = if (attachments.size > 1) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND
        return Intent(action).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(R.string.feedback_email)))
            putExtra(
                Intent.EXTRA_SUBJECT,
                context.getString(
                    R.string.feedback_mail_subject,
                    context.applicationInfo.loadLabel(context.packageManager),
                    AppInfoUtils.getAppVersion(context),
                    Build.VERSION.RELEASE,
                ),
            )
            putExtra(Intent.EXTRA_TEXT, buildText(params))
            when (attachments.size) {
                0 -> Unit
                1 -> putExtra(Intent.EXTRA_STREAM, attachments[0])
                else -> putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
            }
            // Lets the mail app read the attached log.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    /**
     * The user's text, then one line per known box detail. Empty details and DS-Lite off are left out.
     */
    private fun buildText(params: FeedbackMailParams): String = buildString {
        append(params.message)
        append("\n\n")
        if (params.boxModel.isNotEmpty()) append("Box: ").append(params.boxModel).append('\n')
        if (params.fritzOs.isNotEmpty()) append("Box OS: ").append(params.fritzOs).append('\n')
        if (params.lastKnownError.isNotEmpty()) append("Last error: ").append(params.lastKnownError).append('\n')
        if (params.dsLiteEnabled) append("DS-Lite: on\n")
        if (params.sendSupportData && params.supportDataId.isNotEmpty()) {
            append("Support data ID: ").append(params.supportDataId).append('\n')
        }
    }
}
