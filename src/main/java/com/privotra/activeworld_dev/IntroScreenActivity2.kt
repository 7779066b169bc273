package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.databinding.ActivityIntroScreen2Binding

/**
 * Welcome page shown while no centre code is stored. Its start button leads on to the centre
 * code entry.
 */
class IntroScreenActivity2 : AppCompatActivity() {

    lateinit var binding: ActivityIntroScreen2Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIntroScreen2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewUtils.applyEdgeToEdgeInsets(this)
        supportActionBar?.hide()
        ViewUtils.setStatusBarColor(this)

        binding.startButton.setOnClickListener {
            startActivity(Intent(this, CentreCodeActivity5::class.java))
            finish()
        }
    }
}
