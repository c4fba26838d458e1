/*
 * Exception type whose optional message is passed straight to Exception.
 */
package com.dalvaren.qmessage.model.errors

class AccessForbiddenException(message: String?) : Exception(message)
