package de.zalriza.android.fritzapptv.model

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import de.zalriza.android.fritzapptv.getTvData

/**
 * Reads the channel's logo file; null when there is none. Blocks on file IO.
 */
fun HlsChannel.loadLogo(): ImageBitmap? = getTvData().getLogo(logoFileName)?.asImageBitmap()
