package com.dalvaren.qmessage

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalvaren.qmessage.ui.activities.LoginActivity
import com.dalvaren.qmessage.ui.activities.MainActivity
import com.dalvaren.qmessage.ui.fragments.HomeFragment
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

fun AppRule.launchLogin(): LoginActivity = launch(LoginActivity::class.java).get()

/** Picks the company and shop at these spinner positions (0 is the prompt) once each list has loaded. */
fun LoginActivity.choose(company: Int, shop: Int) {
    waitFor("the companies") { (binding.companySpinner.adapter?.count ?: 0) > 1 }
    binding.companySpinner.setSelection(company)
    waitFor("the shops") { (binding.shopSpinner.adapter?.count ?: 0) > 1 }
    binding.shopSpinner.setSelection(shop)
    waitFor("the groups") { binding.groupNavSelector.root.isEnabled }
}

/** Logs in as Anna Weber (Bella Vista Mitte) through LoginActivity; returns the MainActivity intent it starts. */
fun AppRule.logInV1(): Intent {
    val login = launchLogin()
    login.choose(company = 1, shop = 1)
    login.binding.pinEditText.setText("1234")
    login.binding.loginButton.performClick()
    return login.awaitNext("MainActivity").also { assertEquals(MainActivity::class.java.name, it.component!!.className) }
}

/** Launches the V1 MainActivity, by default the one [logInV1] reaches. */
fun AppRule.v1Main(intent: Intent = logInV1()) = launch(MainActivity::class.java, intent).also { ShadowLooper.idleMainLooper() }

val MainActivity.home get() = screen as HomeFragment

fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

/** Clicks the list items of a choice dialog, then its positive button. */
fun AlertDialog.pick(vararg positions: Int) {
    ShadowLooper.idleMainLooper()
    positions.forEach { listView.performItemClick(null, it, it.toLong()) }
    getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    ShadowLooper.idleMainLooper()
}

fun Activity.snackbarText() =
    window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

/** Clicks the snackbar's action, which must be Retry. */
fun Activity.clickRetry() {
    val action = window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
    assertEquals(getString(R.string.retry), action.text.toString())
    action.performClick()
}

/** A finger on [view] at its own coordinates. */
fun touch(view: View, action: Int, x: Float = view.width / 2f) {
    val now = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.height / 2f, 0))
    ShadowLooper.idleMainLooper()
}
