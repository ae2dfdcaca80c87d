// Stand-in for Anko's alert builder (org.jetbrains.anko:anko-commons, AlertBuilder.kt and
// AndroidDialogs.kt), which no registry here serves: a thin layer over android.app.AlertDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * These are the alert builder members that the alert helpers below use, over a platform
 * AlertDialog.Builder; reading titleResource throws UnsupportedOperationException here, where Anko
 * throws its own AnkoException.
 */
interface AlertBuilder<out D : DialogInterface> {
    val ctx: Context

    var titleResource: Int

    fun onCancelled(handler: (dialog: DialogInterface) -> Unit)

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)

    fun show(): D
}

class AndroidAlertBuilder(override val ctx: Context) : AlertBuilder<AlertDialog> {
    private val builder = AlertDialog.Builder(ctx)

    /**
     * Write-only, as in Anko: reading it throws.
     */
    override var titleResource: Int
        get() = throw UnsupportedOperationException("titleResource has no getter")
        set(value) {
            builder.setTitle(value)
        }

    fun setMessage(message: CharSequence) {
        builder.setMessage(message)
    }

    fun setMessageResource(message: Int) {
        builder.setMessage(message)
    }

    fun setTitle(title: CharSequence) {
        builder.setTitle(title)
    }

    override fun onCancelled(handler: (DialogInterface) -> Unit) {
        builder.setOnCancelListener(handler)
    }

    override fun positiveButton(buttonTextResource: Int, onClicked: (DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    override fun show(): AlertDialog = builder.show()
}

fun Context.alert(
    message: CharSequence,
    title: CharSequence? = null,
    init: (AlertBuilder<DialogInterface>.() -> Unit)? = null
): AlertBuilder<DialogInterface> {
    return AndroidAlertBuilder(this).apply {
        if (title != null) {
            setTitle(title)
        }
        setMessage(message)
        if (init != null) init()
    }
}

fun Context.alert(
    message: Int,
    title: Int? = null,
    init: (AlertBuilder<DialogInterface>.() -> Unit)? = null
): AlertBuilder<DialogInterface> {
    return AndroidAlertBuilder(this).apply {
        if (title != null) {
            titleResource = title
        }
        setMessageResource(message)
        if (init != null) init()
    }
}
