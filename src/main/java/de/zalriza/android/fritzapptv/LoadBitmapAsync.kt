package de.zalriza.android.fritzapptv

import android.graphics.Bitmap

/**
 * Task for loading a bitmap
 */
private class LoadBitmapAsync(private val data: TvData, private val filename: String) {

    /**
     * A null result from TvData.getLogo is passed straight to the caller.
     */
    suspend operator fun invoke(): Bitmap? {
        return data.getLogo(filename)
    }
}
