package com.example.upalashitha_student.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * Retrofit requires a base URL ending in "/"; the relative endpoint paths resolve under
     * cards/. The JVM system property portal.url, when set, points the app at another server.
     */
    val BASE_URL: String = System.getProperty("portal.url") ?: "https://idcard-portal.example/cards/"

    /**
     * Built once, on first access, then shared by all callers.
     */
    val instance: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
