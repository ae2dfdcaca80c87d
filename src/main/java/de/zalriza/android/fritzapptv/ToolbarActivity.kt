/*
 * Base activity whose action bar shows an up arrow and title, with the up arrow routed to the back
 * dispatcher.
 */
package de.zalriza.android.fritzapptv

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.ActionBar

open class ToolbarActivity : TrackingActivity() {
    private var titleResId = 0

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        supportActionBar?.also { actionBar ->
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE)
            // Zero means no title resource, and the action bar then keeps its current title.
            if (titleResId != 0) {
                actionBar.setTitle(titleResId)
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                // This return leaves onOptionsItemSelected directly with true, marking the home
                // item as handled; all other items go to the superclass.
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
