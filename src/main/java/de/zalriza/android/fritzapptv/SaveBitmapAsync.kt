/*
 * Suspending wrapper that hands the stored bitmap and file name to TvData.saveBitmap when invoked.
 */
package de.zalriza.android.fritzapptv

import android.graphics.Bitmap

/**
 * Save bitmap
 */
private class SaveBitmapAsync(private val data: TvData, private val bitmap: Bitmap, private val filename: String) {

    suspend operator fun invoke() {
        data.saveBitmap(bitmap, filename)
    }

}
