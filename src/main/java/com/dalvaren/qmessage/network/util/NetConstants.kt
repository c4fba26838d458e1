/*
 * Constants shared by the network layer: a paging size and two request header names.
 */
package com.dalvaren.qmessage.network.util

internal const val PAGE_SIZE = 15

internal const val HEADER_AUTHORIZATION = "Authorization"
internal const val HEADER_NO_AUTHENTICATION = "No-Authentication"
