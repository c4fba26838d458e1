/*
 * Drives a login screen that sends the typed company number and PIN, the device's ANDROID_ID and
 * an optional NFC tag id to V2LoginViewModel.login. Tag ids arrive through onNewIntent while
 * foreground dispatch is on, between onResume and onPause. The last id read is kept in
 * scannedNfcId. observeState follows the view model's loading, error and loginSuccess LiveData: it
 * locks the button during a request, shows errors, and opens MainActivity on success.
 */
package com.dalvaren.qmessage.ui.activities

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.dalvaren.qmessage.R
import com.dalvaren.qmessage.databinding.ActivityV2LoginBinding
import com.dalvaren.qmessage.ui.viewmodels.v2.V2LoginViewModel
import com.dalvaren.qmessage.utils.NfcReader
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class V2LoginActivity : Hilt_V2LoginActivity() {
    private lateinit var binding: ActivityV2LoginBinding
    private val viewModel: V2LoginViewModel by viewModels()
    /**
     * Stays null until a tag is read and is passed to login as it is, so a login without a scan
     * sends null.
     */
    private var scannedNfcId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityV2LoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupNfc()
        setupLoginButton()
        observeState()
    }

    private fun setupNfc() {
        // Without NFC hardware the card's visibility is left unchanged; with hardware but NFC
        // switched off, the card is shown with a disabled notice.
        if (NfcReader.isNfcAvailable(this)) {
            binding.nfcCard.visibility = View.VISIBLE
            if (!NfcReader.isNfcEnabled(this)) {
                binding.nfcStatus.text = getString(R.string.nfc_disabled)
            }
        }
    }

    private fun setupLoginButton() {
        binding.loginButton.setOnClickListener {
            // Non-numeric input such as "12a", or an empty field, gives null from toIntOrNull and
            // takes the empty-field error path below.
            val compId = binding.companyInput.text?.toString()?.toIntOrNull()
            val pin = binding.pinInput.text?.toString()

            if (compId == null || pin.isNullOrBlank()) {
                showError(getString(R.string.login_error_empty))
                return@setOnClickListener
            }

            val deviceId = Settings.Secure.getString(
                contentResolver,
                Settings.Secure.ANDROID_ID
            )

            viewModel.login(
                compId,
                pin,
                deviceId,
                scannedNfcId
            )
        }
    }

    private fun observeState() {
        viewModel.loading.observe(this) { loading ->
            binding.loginButton.isEnabled = !loading
            binding.loadingBar.visibility =
                if (loading) View.VISIBLE else View.GONE
        }
        viewModel.error.observe(this) { error ->
            if (error != null) showError(error)
        }
        viewModel.loginSuccess.observe(this) { success ->
            if (success) {
                startActivity(Intent(this, MainActivity::class.java))
                // Finishing removes the login screen, so Back from MainActivity does not return
                // here.
                finish()
            }
        }
    }

    private fun showError(message: String) {
        binding.errorText.text = message
        binding.errorText.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        NfcReader.enableForegroundDispatch(this)
    }

    override fun onPause() {
        super.onPause()
        NfcReader.disableForegroundDispatch(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent with no readable tag id returns early and keeps the previous scan.
        val tagId = NfcReader.extractTagId(intent) ?: return
        scannedNfcId = tagId
        binding.nfcStatus.text = getString(R.string.nfc_chip_scanned)
        binding.nfcChipId.text = tagId
        binding.nfcChipId.visibility = View.VISIBLE
        Toast.makeText(this, getString(R.string.nfc_chip_scanned), Toast.LENGTH_SHORT).show()
    }
}
