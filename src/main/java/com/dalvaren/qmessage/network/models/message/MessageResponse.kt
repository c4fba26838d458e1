/*
 * Holds a message's numeric id, method name and list of parameters.
 */
package com.dalvaren.qmessage.network.models.message

data class MessageResponse(
    val id: Long,
    val method: String,
    val params: List<MessageParam>,
)
