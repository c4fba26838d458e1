/*
 * Tests switching to German from three places: the login screen button, the side menu, and
 * LanguageHelper.setAppLocale. A choice in the language dialog must be stored in preferences and
 * must recreate the activity with German strings. On login it must also change the language sent
 * to the backend. chooseGerman waits for the recreated activity, so callers must read the new
 * instance from the controller rather than keep the old one.
 */
package com.dalvaren.qmessage

import android.app.Activity
import android.widget.TextView
import com.dalvaren.qmessage.ui.activities.LoginActivity
import com.dalvaren.qmessage.utils.LanguageHelper
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.android.controller.ActivityController

class LanguageTest : AppTest() {
    private fun storedLanguage() = runBlocking { rule.preferences.getPreferences().language }

    /** Picks Deutsch in the open language dialog; returns the activity that replaces the current one. */
    private fun <T : Activity> ActivityController<T>.chooseGerman(): T {
        val before = get()
        latestDialog().pick(1)
        // Recreation replaces the activity object, so the check is identity (!==), not equality.
        waitFor("the recreated screen") { get() !== before }
        return get()
    }

    @Test
    fun loginScreenButtonSwitchesToGerman() {
        val controller = rule.launch(LoginActivity::class.java)
        controller.get().choose(company = 1, shop = 1)
        // Choosing company and shop already made a request in English, which is the baseline for
        // the later German request.
        assertEquals("en", Backend.stub.lastLanguage)
        controller.get().binding.changeLanguage.performClick()
        val login = controller.chooseGerman()
        assertEquals("de", storedLanguage())
        assertEquals("Anmelden", login.binding.loginButton.text.toString())
        // The language change reaches backend requests asynchronously, so the test polls for it.
        waitFor("a request in German") { Backend.stub.lastLanguage == "de" }
    }

    @Test
    fun sideMenuLanguageSwitchesMainToGerman() {
        val controller = rule.v1Main()
        controller.get().binding.leftDrawerMenu.navLanguage.performClick()
        val main = controller.chooseGerman()
        assertEquals("de", storedLanguage())
        assertEquals("Abmelden", (main.binding.leftDrawerMenu.navLogout.getChildAt(1) as TextView).text.toString())
    }

    @Test
    fun setAppLocaleAppliesTheStoredLanguage() {
        // With no stored language, the app context comes back unchanged as the same object.
        assertSame(rule.app, LanguageHelper.setAppLocale(rule.app))
        runBlocking { rule.preferences.updateAppLanguage("de") }
        assertEquals("Anmelden", LanguageHelper.setAppLocale(rule.app).getString(R.string.login))
        assertEquals(Locale.GERMAN.language, Locale.getDefault().language)
    }
}
