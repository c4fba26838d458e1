/*
 * Pairs an icon path with a color string for a message action.
 */
package com.dalvaren.qmessage.network.models.message

data class MessageActionIcon(
    val path: String,
    val color: String,
)
