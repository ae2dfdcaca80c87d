/*
 * Top-level shortcuts that return TvApplication.instance, or its application context, from
 * anywhere.
 */
package de.zalriza.android.fritzapptv

import android.content.Context

val tvApplication: TvApplication
    get() = TvApplication.instance

/**
 * Renames the JVM getter so it does not clash with the getInstance function below.
 */
@get:JvmName("instanceValue")
val instance: TvApplication
    get() = TvApplication.instance

fun getInstance(): TvApplication = TvApplication.instance

fun appContext(): Context = TvApplication.instance.applicationContext
