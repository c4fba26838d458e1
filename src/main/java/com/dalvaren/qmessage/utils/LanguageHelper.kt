package com.dalvaren.qmessage.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Applies the language the user picked. The view models also store it in DataStore, but that
 * write is asynchronous and attachBaseContext cannot wait for it, so a synchronous copy is kept in
 * SharedPreferences here.
 */
object LanguageHelper {
    private const val PREFS_NAME = "language"
    private const val KEY_LANGUAGE = "language"

    /**
     * Returns a context in the stored language, or newBase itself when none was picked yet. It also
     * sets the default locale, which HeaderInterceptor sends as the Lang header.
     */
    fun setAppLocale(context: Context): Context {
        val language = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_LANGUAGE, null)
            ?: return context
        val locale = Locale.forLanguageTag(language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    /**
     * Stores the language and recreates the activity, whose attachBaseContext then applies it
     * through setAppLocale.
     */
    fun updateAppLocale(activity: Activity, language: String) {
        // apply() updates the in-memory copy at once, so the recreated activity already reads it.
        activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LANGUAGE, language)
            .apply()
        Locale.setDefault(Locale.forLanguageTag(language))
        activity.recreate()
    }
}
