/*
 * Gson envelope that unwraps the top-level "data" JSON field into T.
 */
package com.dalvaren.qmessage.network.models

import com.google.gson.annotations.SerializedName

data class NetworkDataResponse<T>(
    @SerializedName("data") val data: T
)
