/*
 * One department entry decoded by Gson from snake_case keys, with an optional icon, a sort
 * position, an active flag and an employee count.
 */
package com.dalvaren.qmessage.network.models.v2

import com.google.gson.annotations.SerializedName

data class V2DepartmentItem(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("icon") val icon: String?,
    @SerializedName("sort_order") val sortOrder: Int = 0,
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("employee_count") val employeeCount: Int = 0,
)
