/*
 * Pairs an icon path with a color string for a message.
 */
package com.dalvaren.qmessage.network.models.message

data class MessageIcon(
    val path: String,
    val color: String,
)
