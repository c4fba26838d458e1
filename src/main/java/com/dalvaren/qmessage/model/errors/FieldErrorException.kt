/*
 * Exception that holds error lists keyed by field and can join them into newline-separated text.
 */
package com.dalvaren.qmessage.model.errors

class FieldErrorException(message: String?, val fieldErrors: Map<String, List<String>>) : Exception(message) {

    fun getAllErrorsAsString() = fieldErrors.entries.map { it.value }.flatten().joinToString("\n").let {
        val message = this.message
        // Adds the message only when it is non-empty and differs from the joined errors, so it is
        // not repeated.
        return@let if (message.isNullOrEmpty() || message == it) it else "$message\n$it"
    }

    fun getFieldErrorsAsString(field: String) = fieldErrors[field]?.joinToString("\n")
}
