// Stand-in for Anko's Fragment.alert (org.jetbrains.anko:anko-support-v4-commons, SupportAlert.kt),
// which no registry here serves; it takes an androidx Fragment, as its caller is one.
package org.jetbrains.anko.support.v4

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert

fun Fragment.alert(
    message: Int,
    title: Int? = null,
    init: (AlertBuilder<DialogInterface>.() -> Unit)? = null
) = requireActivity().alert(message, title, init)
