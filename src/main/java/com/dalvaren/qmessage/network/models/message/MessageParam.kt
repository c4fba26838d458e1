/*
 * Groups a message's title, description, icon and list of actions.
 */
package com.dalvaren.qmessage.network.models.message

data class MessageParam(
    val title: String,
    val description: String,
    val icon: MessageIcon,
    val actions: List<MessageAction>,
)
