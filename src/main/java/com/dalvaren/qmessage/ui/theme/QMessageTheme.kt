/*
 * Defines the app's color palette as packed ARGB ints, with built-in defaults and a way to build a
 * palette from a V2ThemeConfig. fromConfig takes each color field separately from the config,
 * keeping the default whenever that value is missing, blank or unparseable. A partial or partly
 * broken config therefore still yields a complete theme. statusColor maps a status string onto one
 * of the five status colors.
 */
package com.dalvaren.qmessage.ui.theme

import android.graphics.Color
import com.dalvaren.qmessage.network.models.v2.V2ThemeConfig

data class QMessageTheme(
    val primary: Int = Color.parseColor("#FF6600"),
    val secondary: Int = Color.parseColor("#1A1A2E"),
    val accent: Int = Color.parseColor("#FF8533"),
    val background: Int = Color.parseColor("#0F0F1A"),
    val surface: Int = Color.parseColor("#1A1A2E"),
    val statusOnline: Int = Color.parseColor("#4CAF50"),
    val statusAbsent: Int = Color.parseColor("#F44336"),
    val statusBreak: Int = Color.parseColor("#2196F3"),
    val statusInCall: Int = Color.parseColor("#FF9800"),
    val statusOffline: Int = Color.parseColor("#9E9E9E")
) {
    /**
     * Unknown status strings fall back to the offline color, so this never throws; for example,
     * "away" returns statusOffline.
     */
    fun statusColor(status: String): Int = when (status) {
        "online" -> statusOnline
        "break" -> statusBreak
        "absent" -> statusAbsent
        "in_call" -> statusInCall
        "offline" -> statusOffline
        else -> statusOffline
    }

    companion object {
        val DEFAULT = QMessageTheme()

        fun fromConfig(config: V2ThemeConfig): QMessageTheme {
            val d = DEFAULT
            return QMessageTheme(
                primary = parseColorSafe(config.primary, d.primary),
                secondary = parseColorSafe(config.secondary, d.secondary),
                accent = parseColorSafe(config.accent, d.accent),
                background = parseColorSafe(config.background, d.background),
                surface = parseColorSafe(config.surface, d.surface),
                statusOnline = parseColorSafe(config.statusOnline, d.statusOnline),
                statusAbsent = parseColorSafe(config.statusAbsent, d.statusAbsent),
                statusBreak = parseColorSafe(config.statusBreak, d.statusBreak),
                statusInCall = parseColorSafe(config.statusInCall, d.statusInCall),
                statusOffline = parseColorSafe(config.statusOffline, d.statusOffline)
            )
        }

        private fun parseColorSafe(hex: String?, fallback: Int): Int {
            // Null, empty or whitespace-only values skip parsing and keep the default.
            if (hex.isNullOrBlank()) return fallback
            return try {
                Color.parseColor(hex)
            } catch (e: IllegalArgumentException) {
                fallback
            }
        }
    }
}
