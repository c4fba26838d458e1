package com.dalvaren.qmessage.utils

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build
import androidx.core.content.IntentCompat
import java.util.Locale

object NfcReader {
    private val TAG_ACTIONS = setOf(
        NfcAdapter.ACTION_NDEF_DISCOVERED,
        NfcAdapter.ACTION_TECH_DISCOVERED,
        NfcAdapter.ACTION_TAG_DISCOVERED
    )

    fun isNfcAvailable(context: Context): Boolean = NfcAdapter.getDefaultAdapter(context) != null

    fun isNfcEnabled(context: Context): Boolean =
        NfcAdapter.getDefaultAdapter(context)?.isEnabled == true

    /**
     * While the activity is resumed, every tag comes to it (no filters) through onNewIntent:
     * SINGLE_TOP keeps the running instance instead of starting a new one. Call it from onResume.
     */
    fun enableForegroundDispatch(activity: Activity) {
        val adapter = NfcAdapter.getDefaultAdapter(activity) ?: return
        val intent = Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The system fills the tag extras in, so the intent must be mutable from API 31.
        val flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        val pendingIntent = PendingIntent.getActivity(activity, 0, intent, flags)
        adapter.enableForegroundDispatch(activity, pendingIntent, null, null)
    }

    /**
     * Call it from onPause; the system requires the activity to be still resumed.
     */
    fun disableForegroundDispatch(activity: Activity) {
        NfcAdapter.getDefaultAdapter(activity)?.disableForegroundDispatch(activity)
    }

    /**
     * The tag's id as uppercase hex, e.g. bytes 04 A1 FF -> "04A1FF". Null for intents that are not
     * a tag discovery and for tags without an id.
     */
    fun extractTagId(intent: Intent): String? {
        if (intent.action !in TAG_ACTIONS) {
            return null
        }
        val id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID)
            ?: IntentCompat.getParcelableExtra(intent, NfcAdapter.EXTRA_TAG, Tag::class.java)?.id
        if (id == null || id.isEmpty()) {
            return null
        }
        return id.joinToString("") { "%02X".format(Locale.ROOT, it) }
    }
}
