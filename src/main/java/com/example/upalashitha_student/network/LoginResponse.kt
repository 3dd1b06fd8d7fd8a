/*
 * Login reply; school_code is nullable, so check it before using it.
 */
package com.example.upalashitha_student.network

data class LoginResponse(
    val status: String,
    val school_code: String?,
    val message: String?
)
