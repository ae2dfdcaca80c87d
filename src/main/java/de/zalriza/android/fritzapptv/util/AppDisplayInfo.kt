package de.zalriza.android.fritzapptv.util

import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import appinfo.AppInfoUtils
import de.zalriza.android.fritzapptv.R
import de.zalriza.android.fritzapptv.appContext
import units.scaleFloat
import kotlin.math.roundToInt

/**
 * instance muss gesetzt werden, bevor es verwendet wird.
 */
open class AppDisplayInfo(open val application: Application)
{
    companion object{
        const val DEFAULT_SPACING = 8

        /**
         * Must be assigned before AppDisplay is read; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AppDisplayInfo
    }

    /** Höhe der Bilder der TV- und Radioprogrammstandorte. */
    open val tileImageHeight: Int = this.application.resources.getDimensionPixelOffset(R.dimen.tile_image_height)

    /**
     * Built on first access and then cached, so both icons keep the tileImageHeight read at
     * construction.
     */
    private val tvIconLazy = lazy { createTvBitmap(this) }
    private val radioIconLazy = lazy { createRadioBitmap(this) }

    /** Liefert die Dichte der verwendeten Bildschirmauflösung / Dichtenklasse. */
    open val density: Float
        get(){
            // Reads the system-wide display metrics rather than the application resources.
            return Resources.getSystem().displayMetrics.density
        }

    /** Liefert als Float einen Resources-Wert mit der Angegebenen Id.*/
    open fun getResourceFloat(@DimenRes id: Int) : Float {
        val value = TypedValue()
        appContext().resources.getValue(id, value, true)
        // complexToFloat decodes the packed value without unit conversion, so a dimen of 12dp
        // yields 12, not pixels.
        return TypedValue.complexToFloat(value.data)
    }

    open fun getScaledResourceFloat(@DimenRes id: Int) : Float {
        return scaleFloat(getResourceFloat(id))
    }

    open val radioBitmap: Bitmap
        get(){
            return radioIconLazy.value
        }

    open val tvBitmap: Bitmap
        get(){
            return tvIconLazy.value
        }

    /** Liefert die Versionsnummer der App.*/
    open val appVersion: String
        get(){
            return AppInfoUtils.getVersion(application.applicationContext)
        }

    open val isDeveloperBuild: Boolean
        get(){
            val appVersion = appVersion
            return appVersion.contains("M)") || appVersion.contains("(developer)")
        }

    private fun createTvBitmap(displayInfo:AppDisplayInfo): Bitmap {
        val drawable: Drawable? = ContextCompat.getDrawable(displayInfo.application.applicationContext, R.drawable.ic_tv_24)
        // !! throws if the drawable cannot be loaded; the bitmap is square, tileImageHeight on
        // both sides.
        return drawable!!.toBitmap(displayInfo.tileImageHeight, displayInfo.tileImageHeight)
    }

    private fun createRadioBitmap(displayInfo:AppDisplayInfo): Bitmap {
        val drawable: Drawable? = ContextCompat.getDrawable(displayInfo.application.applicationContext, R.drawable.ic_radio)
        return drawable!!.toBitmap(displayInfo.tileImageHeight, displayInfo.tileImageHeight)
    }

    /**
     * The bitmap scaled to the size, e.g. a logo to the notification's large icon.
     */
    open fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap? =
        Bitmap.createScaledBitmap(bitmap, width, height, true)

    /** Macht aus einer dp-Zahl ein px-Wert.*/
    open fun dpToPx(value: Float): Float {
        return (value * density)
    }

    /** Macht aus einer dp-Zahl ein gerundeten px-Wert.*/
    open fun dpToPxRounded(value: Int) : Int {
        return dpToPx(value.toFloat()).roundToInt()
    }

    /** Macht ein px-Zahl ein dp-Wert.*/
    open fun pxToDp(value: Float): Float {
        return (value / density)
    }

    open fun pxToDpRounded(value: Int) : Int {
        return pxToDp(value.toFloat()).roundToInt()
    }

    /**
     * Verkleinert das Bild bei Bedarf und gibt es zentriert auf weißem Hintergrund
     * in der angegebenen Größe zurück.
     * @param bitmap das Originalbild
     * @param maxWidth Breite des zu erzeugenden Bildes
     * @param maxHeight Höhe des zu erzeugenden Bildes
     */
    open fun enlargeBitmap(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap{
        var originBitmap = bitmap
        val imageWidth = originBitmap.width
        val imageHeight = originBitmap.height

        val width: Int
        val height: Int
        // A 4 dp margin is kept free inside the target; at density 2 this is 8 px.
        val suppressage = dpToPxRounded(4)

        // Only images larger than the area minus the margin are scaled down, keeping the aspect
        // ratio; smaller ones are never enlarged. Example at density 2: a 400x200 image in a
        // 200x200 target becomes 192x96.
        if(imageWidth > (maxWidth - suppressage) || imageHeight > (maxHeight - suppressage)){
            // Portrait images are fitted to the height, all others to the width; the integer
            // division rounds down.
            if(imageWidth < imageHeight){
                width = (maxHeight - suppressage) * imageWidth / imageHeight
                height = (maxHeight - suppressage)
            }
            else{
                width = (maxWidth - suppressage)
                height = (maxWidth - suppressage) * imageHeight / imageWidth
            }

            originBitmap = Bitmap.createScaledBitmap(originBitmap,  width, height, false)
        }

        val resultBitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888)
        val widthEdge = (maxWidth - originBitmap.width)
        val heightEdge = (maxHeight - originBitmap.height)


        val canvas = Canvas(resultBitmap)
        val bgPain = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            // -0x1 is 0xFFFFFFFF, opaque white.
            color = -0x1
        }

        canvas.drawRect(0f, 0f, maxWidth.toFloat(), maxHeight.toFloat(), bgPain)
        // Half of the leftover space on each axis centres the image; in the example it is drawn at
        // (4, 52).
        canvas.drawBitmap(originBitmap, widthEdge.toFloat() / 2, heightEdge.toFloat() / 2, null)

        return resultBitmap
    }

    open fun hasTouchscreen() : Boolean {
        return Resources.getSystem().configuration.touchscreen != Configuration.TOUCHSCREEN_NOTOUCH
    }

    open fun isTablet() : Boolean {
        return application.resources.configuration.smallestScreenWidthDp >= 600
    }
}
