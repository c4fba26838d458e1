/*
 * Describes one message action by its label, value and icon.
 */
package com.dalvaren.qmessage.network.models.message

data class MessageAction(
    val label: String,
    val value: String,
    val icon: MessageActionIcon,
)
