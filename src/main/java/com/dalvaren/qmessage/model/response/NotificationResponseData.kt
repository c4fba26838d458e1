/*
 * Gson-only wrapper that reads a notification from the JSON "data" field.
 */
package com.dalvaren.qmessage.model.response

import com.google.gson.annotations.SerializedName

data class NotificationResponseData(
    @SerializedName("data")
    val data: NotificationData
)
