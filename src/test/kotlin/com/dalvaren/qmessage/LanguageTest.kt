package com.dalvaren.qmessage

import android.app.Activity
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalvaren.qmessage.ui.activities.LoginActivity
import com.dalvaren.qmessage.utils.LanguageHelper
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

@RunWith(AndroidJUnit4::class)
class LanguageTest {
    @get:Rule
    val rule = AppRule()

    private fun storedLanguage() = runBlocking { rule.preferences.getPreferences().language }

    /** Picks Deutsch in the open language dialog; returns the activity that replaces the current one. */
    private fun <T : Activity> ActivityController<T>.chooseGerman(): T {
        val before = get()
        latestDialog().pick(1)
        waitFor("the recreated screen") { get() !== before }
        return get()
    }

    @Test
    fun loginScreenButtonSwitchesToGerman() {
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        controller.get().choose(company = 1, shop = 1)
        assertEquals("en", Backend.stub.lastLanguage)
        controller.get().binding.changeLanguage.performClick()
        val login = controller.chooseGerman()
        assertEquals("de", storedLanguage())
        assertEquals("Anmelden", login.binding.loginButton.text.toString())
        waitFor("a request in German") { Backend.stub.lastLanguage == "de" }
    }

    @Test
    fun sideMenuLanguageSwitchesMainToGerman() {
        val controller = startMain(logInV1())
        controller.get().binding.leftDrawerMenu.navLanguage.performClick()
        val main = controller.chooseGerman()
        assertEquals("de", storedLanguage())
        assertEquals("Abmelden", (main.binding.leftDrawerMenu.navLogout.getChildAt(1) as TextView).text.toString())
    }

    @Test
    fun setAppLocaleAppliesTheStoredLanguage() {
        assertSame(rule.app, LanguageHelper.setAppLocale(rule.app))
        runBlocking { rule.preferences.updateAppLanguage("de") }
        assertEquals("Anmelden", LanguageHelper.setAppLocale(rule.app).getString(R.string.login))
        assertEquals(Locale.GERMAN.language, Locale.getDefault().language)
    }
}
