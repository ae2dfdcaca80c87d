/*
 * Builds picture-in-picture window parameters with previous, mute and next buttons for an
 * activity. Each button is a RemoteAction whose PendingIntent broadcasts a "tv_control" intent
 * with a numeric control_type extra, so whatever receives that broadcast decides what the button
 * does. createPipParams creates the actions, sets a 16:9 ratio, applies the parameters to the
 * activity and returns them.
 */
package de.zalriza.android.fritzapptv.util

import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.util.Rational
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.zalriza.android.fritzapptv.R

object PictureInPictureHelper {

    /**
     * Kompakte Builder-Funktion für Pip Fenster Actions.
     * Nur für Pip geeignet.
     */
    fun Context.createPipAction(@DrawableRes iconResId: Int, @StringRes titleResId: Int, requestCode: Int, controlType: Int) : RemoteAction{
        // The title and the content description use the same string. A distinct requestCode keeps
        // each button's PendingIntent separate, because intents that differ only in their extras
        // would otherwise match one another.
        return RemoteAction(
            Icon.createWithResource(this, iconResId),
            getString(titleResId),
            getString(titleResId),
            PendingIntent.getBroadcast(
                this,
                requestCode,
                Intent("tv_control").putExtra("control_type", controlType),
                PendingIntent.FLAG_IMMUTABLE
            )
        )
    }

    /**
     * Soll ein Pip Fenster für die gegebene Activity erstellt werden kann mit dieser Funktion ein
     * passendes Parameter Objekt für dieses Fenster erstellt werden.
     */
    fun createPipParams(activity: Activity, isMute: Boolean): PictureInPictureParams {
        val prevAction = activity.createPipAction(R.drawable.ic_chevron_left, R.string.desc_prev, 1, 4)
        val nextAction = activity.createPipAction(R.drawable.ic_chevron_right, R.string.desc_next, 2, 5)

        // Only the icon and the label change with isMute; request code 3 and control type 6 stay
        // the same.
        val muteAction = if(isMute) {
            activity.createPipAction(R.drawable.ic_speaker_slash, R.string.desc_mute, 3, 6)
        }
        else{
            activity.createPipAction(R.drawable.ic_speaker, R.string.desc_unmute, 3, 6)
        }

        val builder = PictureInPictureParams.Builder()
            .setActions(listOf(prevAction, muteAction, nextAction))
            .setAspectRatio(Rational(16, 9))
        val params = builder.build()

        // setPictureInPictureParams kann eine IllegalStateException werfen, diese wird ignoriert
        try {
            activity.setPictureInPictureParams(params)
        }
        catch (_: IllegalStateException){

        }

        return params
    }
}
