package com.dalvaren.qmessage.network.models.v2

import com.google.gson.annotations.SerializedName

/**
 * status is one of online, break, absent, in_call or offline; anything else shows as offline.
 */
data class V2EmployeeListItem(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("department_name") val departmentName: String?,
    @SerializedName("status") val status: String?,
)
