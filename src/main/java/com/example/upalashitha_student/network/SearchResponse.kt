/*
 * Search reply whose student list is null when the server omits it.
 */
package com.example.upalashitha_student.network

data class SearchResponse(
    val status: String,
    val data: List<StudentModel>?
)
