package com.dalvaren.qmessage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvaren.qmessage.ui.activities.MainActivity
import com.dalvaren.qmessage.ui.activities.V2LoginActivity
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.jitsi.meet.sdk.BroadcastEvent
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

const val CUSTOMER = 1001

fun AppRule.enableNfc() = shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)

/** Logs in through V2LoginActivity on an NFC device and launches the MainActivity it starts. */
fun AppRule.v2Main(pin: String): MainActivity {
    enableNfc()
    val login = launch(V2LoginActivity::class.java).get()
    login.findViewById<TextView>(R.id.companyInput).text = "$CUSTOMER"
    login.findViewById<TextView>(R.id.pinInput).text = pin
    login.findViewById<View>(R.id.loginButton).performClick()
    return launch(MainActivity::class.java, login.awaitNext("the V2 login")).get()
}

/** Selects a bottom navigation item and returns the fragment it shows, once its view exists. */
inline fun <reified F : Fragment> MainActivity.openTab(item: Int): F {
    binding.bottomNav.selectedItemId = item
    waitFor("the tab ${F::class.simpleName}") { (screen as? F)?.view != null }
    return screen as F
}

/** The conference URLs the app joins from now on, as the SDK reports them. */
fun MainActivity.joinedConferences() = mutableListOf<String>().also { joined ->
    LocalBroadcastManager.getInstance(this).registerReceiver(object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            joined += intent.getStringExtra("url")!!
        }
    }, IntentFilter(BroadcastEvent.Type.CONFERENCE_JOINED.action))
}

/** The stored V2 token, as the app's requests carry it. */
val AppRule.token get() = runBlocking { preferences.getPreferences().accessToken!! }

/** A request to the stub backend from outside the app (another client, or the test reading state). */
fun stubCall(path: String, token: String? = null, json: String? = null): JSONObject {
    val request = Request.Builder().url(Backend.stub.baseUrl + path)
        .apply { token?.let { header("Authorization", "Bearer $it") } }
        .apply { json?.let { post(it.toRequestBody("application/json".toMediaType())) } }
        .build()
    OkHttpClient().newCall(request).execute().use { return JSONObject(it.body!!.string()) }
}

fun unreadCount(token: String) = stubCall("api/v2/messages/unread-count", token).getInt("count")

/** Logs employee [pin] in as another device would and returns the token. */
fun v2Token(pin: String) =
    stubCall("api/v2/auth", json = """{"company_id":$CUSTOMER,"pin":"$pin","device_id":"other-device"}""")
        .getString("token")
