/*
 * One student in a search reply. Properties match the JSON keys by name, except classLevel, which
 * reads the "class" key, a Kotlin keyword.
 */
package com.example.upalashitha_student.network

import com.google.gson.annotations.SerializedName

data class StudentModel(
    val student_name: String?,
    val gender: String?,
    val medium: String?,
    val sats_no: String?,
    val contact_no: String?,
    val email: String?,
    val photo: String?,
    val status: String?,
    @SerializedName("class") val classLevel: String?,
    val section: String?
)
