/*
 * Extension that copies a NetworkGroup's id and name into Group.
 */
@file:JvmName("NetworkGroupKt")

package com.dalvaren.qmessage.network.models.auth

import com.dalvaren.qmessage.model.user.Group

fun NetworkGroup.toModel(): Group = Group(
    id,
    name
)
