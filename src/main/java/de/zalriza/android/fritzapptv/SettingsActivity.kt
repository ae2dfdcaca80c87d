/*
 * Hosts the settings screen: after the toolbar base class is set up, the settings layout is
 * inflated through the binding helper.
 */
package de.zalriza.android.fritzapptv

import android.os.Bundle
import databinding.BindingUtils

/**
 * Activity used to edit settings.
 */
class SettingsActivity : ToolbarActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        BindingUtils.setContentView(this, R.layout.activity_settings2)
    }
}
