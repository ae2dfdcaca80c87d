package de.zalriza.android.fritzapptv

import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import de.zalriza.android.fritzapptv.util.setCurrentActivity

open class TrackingActivity : AppCompatActivity() {
    open val screenName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both bars use a dark style, so system icons are drawn light over the blue navigation bar
        // colour. Set before super.onCreate.
        enableEdgeToEdge(SystemBarStyle.dark(getColor(R.color.s4_blue_100_navigation_bar)), SystemBarStyle.dark(getColor(R.color.s4_blue_100_navigation_bar)))
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Make sure the current activity is set.
        setCurrentActivity(this)
    }

    override fun onRestart() {
        super.onRestart()
        // Make sure the current activity is set.
        setCurrentActivity(this)
    }

    override fun onResume() {
        super.onResume()
        // Make sure the current activity is set.
        setCurrentActivity(this)
        // Reported on every resume, so returning to this screen counts again.
        tvData.trackScreen(this.screenName)
    }
}
