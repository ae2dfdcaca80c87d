// Stand-in for Anko's Context.startActivity<T>(vararg extras) (org.jetbrains.anko:anko-commons,
// Intents.kt), which no registry here serves.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)
