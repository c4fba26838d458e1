package com.dalvaren.qmessage.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import com.dalvaren.qmessage.storage.datastore.preferencesDataStore
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * Applies the language the user picked, stored as Preferences.language. attachBaseContext cannot
 * suspend, so the stored value is read blocking (one small file).
 */
object LanguageHelper {

    /**
     * Returns a context in the stored language, or the context itself when none was picked yet. It
     * also sets the default locale, which HeaderInterceptor sends as the Lang header.
     */
    fun setAppLocale(context: Context): Context {
        val language = runBlocking { context.preferencesDataStore.data.first().language }
            ?: return context
        val locale = Locale.forLanguageTag(language)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    /**
     * Stores the language before recreating the activity, so the new one finds it in setAppLocale;
     * the view model's write of the same value may land later.
     */
    fun updateAppLocale(activity: Activity, language: String) {
        runBlocking { activity.preferencesDataStore.updateData { it.copy(language = language) } }
        activity.recreate()
    }
}
