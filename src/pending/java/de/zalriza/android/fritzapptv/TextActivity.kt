package de.zalriza.android.fritzapptv

import databinding.ActivityTextBinding
import databinding.bindContentView

import android.os.Bundle

class TextActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = bindContentView(this, R.layout.activity_text) as ActivityTextBinding
        // Null when the extra is missing; DebugActivity sends this same key, so both strings must
        // match.
        val extraText = intent.getStringExtra("de.zalriza.android.fritzapptv.EXTRA_TEXT")
        binding.setText(extraText)
    }

    companion object
}
