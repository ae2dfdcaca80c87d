/*
 * Assembles a media-style player notification from fields that the caller sets after create and
 * before build. build reads these fields once per call, adds each action as an icon with an empty
 * title, and shows all of them in the compact view. The large icon is scaled to the platform's
 * notification icon size, and the launcher icon is used when none is set or scaling yields null.
 */
package de.zalriza.android.fritzapptv

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import de.zalriza.android.fritzapptv.util.AppDisplay

class NotificationBuilder {
    data class ActionParameter(val intent: PendingIntent, val iconId: Int)

    var context: Context? = null
    var title: String? = null
    var text: String? = null
    var smallIconId = 0
    var largeIcon: Bitmap? = null
    var contentIntent: PendingIntent? = null
    var actions: List<ActionParameter> = listOf()
    /**
     * Computed on every read, so each build scales or decodes a bitmap again.
     */
    val largeIconBitmap: Bitmap
        get() {
            val largeIcon = this.largeIcon
            return if (largeIcon != null) {
                AppDisplay.scaleBitmap(
                    largeIcon,
                    TvApplication.instance.resources.getDimensionPixelOffset(android.R.dimen.notification_large_icon_width),
                    TvApplication.instance.resources.getDimensionPixelOffset(android.R.dimen.notification_large_icon_height),
                ) ?: BitmapFactory.decodeResource(TvApplication.instance.resources, R.drawable.ic_launcher)
            } else {
                BitmapFactory.decodeResource(TvApplication.instance.resources, R.drawable.ic_launcher)
            }
        }

    companion object {
        fun create(context: Context): NotificationBuilder =
            NotificationBuilder().also { builder ->
                builder.context = context
            }
    }

    /**
     * The title is empty, so an action shows only as its icon.
     */
    private fun createAction(iconId: Int, intent: PendingIntent): Notification.Action =
        Notification.Action.Builder(
            Icon.createWithResource(context, iconId),
            "",
            intent
        ).build()

    fun build(): Notification {
        // "tv" is the channel id; from Android 8 on, a notification on a channel that is not
        // registered is not shown.
        val builder = Notification.Builder(context, "tv")
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(smallIconId)
            .setLargeIcon(largeIconBitmap)
            .setShowWhen(false)
            .setContentIntent(contentIntent)
            .setGroup("player")
            .setGroupSummary(true)
            .setLocalOnly(true)
        actions.forEach { actionParameter ->
            builder.addAction(createAction(actionParameter.iconId, actionParameter.intent))
        }
        val mediaStyle = Notification.MediaStyle()
        if (actions.isNotEmpty()) {
            // Passes the indices 0 to size minus 1, e.g. [0, 1] for two actions, so every action
            // shows in the compact view in the order it was added.
            mediaStyle.setShowActionsInCompactView(*IntArray(actions.size) { index -> index })
        }
        builder.setStyle(mediaStyle)
        return builder.build()
    }

}
