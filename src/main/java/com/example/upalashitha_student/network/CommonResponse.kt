/*
 * Gson target for registration and rejection replies: a status and optional message.
 */
package com.example.upalashitha_student.network

data class CommonResponse(
    val status: String,
    val message: String?
)
