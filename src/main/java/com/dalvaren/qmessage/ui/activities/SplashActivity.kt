package com.dalvaren.qmessage.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dalvaren.qmessage.databinding.ActivitySplashBinding
import com.dalvaren.qmessage.ui.viewmodels.SharedViewModel
import com.dalvaren.qmessage.utils.NfcReader
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Required for Hilt to inject into this Activity.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class SplashActivity : Hilt_SplashActivity() {

    private lateinit var binding: ActivitySplashBinding

    /**
     * by viewModels() scopes this instance to this Activity, so the next Activity does not receive
     * this same instance.
     */
    private val sharedViewModel: SharedViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // lifecycleScope cancels this block if the Activity is destroyed during the delay, so no
        // navigation happens then.
        lifecycleScope.launch {

            // Keep the splash screen visible for two seconds
            delay(2000)

            // Check if user is authorized
            val isAuthorized = sharedViewModel.isAuthorized()

            // Authorized users go straight to MainActivity; a login screen is picked only
            // otherwise.
            val nextActivity = if (isAuthorized) {
                val destination = MainActivity::class.java


                Intent(this@SplashActivity, destination)

            } else {
                // User is not logged in: use the NFC login when NFC is available

                val isNfcAvailable = NfcReader.isNfcAvailable(this@SplashActivity)
                val destination = if (isNfcAvailable) V2LoginActivity::class.java else LoginActivity::class.java

                Intent(this@SplashActivity, destination)

            }

            startActivity(nextActivity)
            finish() // Close SplashActivity so the user can't return to it
        }
    }



}
