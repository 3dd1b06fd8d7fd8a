/*
 * School details inside a dashboard reply; every field is nullable in case the JSON omits it.
 */
package com.example.upalashitha_student.network

data class SchoolData(
    val name_of_school_college: String?,
    val address: String?,
    val contact_no: String?,
    val department_of_education: String?,
    val school_code: String?
)
