package com.galrivik.vault.data.api

import com.galrivik.vault.App
import com.galrivik.vault.R
import com.galrivik.vault.common.utils.SpUtil
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services against the base URL setting; every request carries the stored
 * TOKEN in the "token" header.
 */
object ApiClient {

    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = SpUtil.getStringOrEmpty(App.instance, "TOKEN")
                chain.proceed(chain.request().newBuilder().header("token", token).build())
            }
            .build()
        Retrofit.Builder()
            .baseUrl(App.instance.getString(R.string.base_url))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> create(service: Class<T>): T = retrofit.create(service)
}
