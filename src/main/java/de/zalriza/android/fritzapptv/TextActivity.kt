/*
 * Shows a screen whose data-bound layout displays a text string taken from the launching intent's
 * extra.
 */
package de.zalriza.android.fritzapptv

import databinding.ActivityTextBinding
import databinding.BindingUtils

import android.os.Bundle

class TextActivity : TrackingActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = BindingUtils.setContentView(this, R.layout.activity_text) as ActivityTextBinding
        // A missing extra gives null, which goes to the binding unchanged.
        val extraText = intent.getStringExtra("de.zalriza.android.fritzapptv.EXTRA_TEXT")
        binding.setText(extraText)
    }

    companion object
}
