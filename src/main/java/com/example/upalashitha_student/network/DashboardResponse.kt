/*
 * Dashboard reply: a status, plus school details and message, both nullable.
 */
package com.example.upalashitha_student.network

data class DashboardResponse(
    val status: String,
    val data: SchoolData?,
    val message: String?
)
