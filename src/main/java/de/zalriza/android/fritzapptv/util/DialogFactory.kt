package de.zalriza.android.fritzapptv.util

import android.content.Context
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.zalriza.android.fritzapptv.R

object DialogFactory {

    /**
     * Factory-Methode für einen Hinweis-Dialog mit optionaler CheckBox.
     *
     * @param context Kontext für den Dialog
     * @param message darzustellende Meldung
     * @param label Beschriftung der CheckBox
     * @param initCheck Anfangszustand der CheckBox
     * @return der Dialog-Builder, oder null, wenn das Layout nicht erzeugt werden kann
     */
    @JvmStatic
    fun createTipCheckDialog(context: Context, message: String, label: String, initCheck: Boolean): AlertDialog.Builder? {
        // Inflates with a null parent; the view is attached later through setView on the builder.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(de.zalriza.android.fritzapptv.R.layout.dialog_tippcheck, null) ?:
                return null

        // die Soll-Meldung
        val meldung = layout.findViewById<TextView>(R.id.xMeldung)
        // Missing views are skipped, so a layout without xMeldung or xOption still gives a dialog.
        if (meldung != null) {
            meldung.text = message
        }

        // die optionale CheckBox
        val checkbox = layout.findViewById<CheckBox>(R.id.xOption)
        if (checkbox != null) {
            checkbox.text = label
            checkbox.isChecked = initCheck
        }

        // Sets only the title, view and cancelable flag. Callers add buttons and call show().
        val dialog = AlertDialog.Builder(context)
                .setCancelable(true)
                .setView(layout)
                .setTitle(de.zalriza.android.fritzapptv.R.string.app_name)
        return dialog
    }

    /**
     * Cancelable message dialog; titleId must be a string resource id.
     */
    fun createDialog(context: Context, titleId: Int, text: String): AlertDialog.Builder {
        val dlg = AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(text)
                .setCancelable(true)
        return dlg
    }

    fun createDefaultTitleDialog(context: Context, text: String): AlertDialog.Builder {
        return createDialog(context, de.zalriza.android.fritzapptv.R.string.app_name, text)
    }
}
