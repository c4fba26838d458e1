package com.dalvaren.qmessage.utils

import android.content.Context
import com.dalvaren.qmessage.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object ChangeLanguageDialog {
    /**
     * Language codes and their names in that language, so each reads right whatever the screen's
     * language is.
     */
    private val LANGUAGES = listOf("en" to "English", "de" to "Deutsch")

    /**
     * The screen's current language starts checked. Apply hands the checked code to
     * onLanguageSelected; Cancel hands on nothing.
     */
    fun showLanguageSelectionDialog(context: Context, onLanguageSelected: (String) -> Unit) {
        val current = context.resources.configuration.locales[0].language
        var selected = LANGUAGES.indexOfFirst { it.first == current }
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.select_language)
            .setSingleChoiceItems(LANGUAGES.map { it.second }.toTypedArray(), selected) { _, which ->
                selected = which
            }
            .setPositiveButton(R.string.apply) { _, _ ->
                LANGUAGES.getOrNull(selected)?.let { onLanguageSelected(it.first) }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
