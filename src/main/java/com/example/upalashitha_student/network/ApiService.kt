/*
 * Declares the Retrofit endpoints that ApiClient turns into a working client; Gson parses each
 * reply into one of the response data classes. The login, dashboard and search calls post form
 * fields: each sends school_code, plus an api field that defaults to "true". The registration and
 * rejection calls send multipart bodies, where every text value must already be wrapped as a
 * RequestBody and the api part gets no default. Each method returns an unstarted Call, which the
 * caller must execute or enqueue.
 */
package com.example.upalashitha_student.network

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Because api is the first parameter and has a default, Kotlin callers must pass the later
 * arguments by name to keep that default.
 */
interface ApiService {
    /**
     * A successful reply carries the school_code that the dashboard and search calls need.
     */
    @FormUrlEncoded
    @POST("school_login.php")
    fun login(
        @Field("api") api: String = "true",
        @Field("school_code") schoolCode: String,
        @Field("password") password: String
    ): Call<LoginResponse>

    /**
     * The school's details arrive in DashboardResponse.data, which is null when the server omits
     * them.
     */
    @FormUrlEncoded
    @POST("id_card_dashboard.php")
    fun getDashboard(
        @Field("api") api: String = "true",
        @Field("school_code") schoolCode: String
    ): Call<DashboardResponse>

    /**
     * The query text goes in the q field, and matching students come back as SearchResponse.data.
     */
    @FormUrlEncoded
    @POST("search_student.php")
    fun searchStudent(
        @Field("api") api: String = "true",
        @Field("school_code") schoolCode: String,
        @Field("q") query: String
    ): Call<SearchResponse>

    //Register student
    @Multipart
    @POST("register_student.php")
    fun registerStudent(
        @Part("api") api: RequestBody,
        @Part("school_code") schoolCode: RequestBody,
        @Part("student_name") studentName: RequestBody,
        @Part("gender") gender: RequestBody,
        @Part("class") className: RequestBody,
        @Part("section") section: RequestBody,
        @Part("sats_no") satsNumber: RequestBody,
        @Part("contact_no") contactNumber: RequestBody,
        @Part("medium") medium: RequestBody,
        @Part("email") email: RequestBody,
        @Part("payment_mode") paymentMode: RequestBody,
        @Part("transaction_id") transactionId: RequestBody,
        @Part("amount") amount: RequestBody,
        @Part("payment_date") paymentDate: RequestBody,
        @Part("education_type") educationType: RequestBody,
        @Part("acc_holder") accHolder: RequestBody,
        @Part("bank_name") bankName: RequestBody,
        @Part("ifsc_code") ifscCode: RequestBody,
        @Part studentPhoto: MultipartBody.Part
    ): Call<CommonResponse>

       //Reject Application
        @Multipart
        @POST("save_rejected_application.php")
        fun rejectApplication(
            @Part("api") api: RequestBody,
            @Part("school_code") schoolCode: RequestBody,
            @Part("sats_no") satsNo: RequestBody,
            @Part("parent_name") parentName: RequestBody,
            @Part("parent_contact") parentContact: RequestBody,
            @Part("report") report: RequestBody,
            @Part photo: MultipartBody.Part
        ): Call<CommonResponse>
    }
