/*
 * Declares the Retrofit endpoints for the mod backend and a companion that builds one shared
 * implementation over an OkHttp client. Most methods return Calls of Mod or Apk lists, which Gson
 * decodes. checkTds takes a full URL and returns the body as a String through the scalars
 * converter. Every caller gets its instance from create(), and the client it builds logs full
 * request and response bodies.
 */
package com.ads.asus.mkd.rest

import com.solrovex.maps.model.Apk
import com.solrovex.maps.model.Mod

import java.util.ArrayList

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface RestApi {

    @GET("/modsShader")
    fun getAllAddons(
            @Query("sort") sort: String,
            @Query("page") page:Int
    ): Call<ArrayList<Mod>>

    /**
     * The whole Mod is sent as the JSON request body, and the reply is decoded as a single Mod.
     */
    @POST("/pageShader")
    fun getPage(
            @Body mod: Mod
    ): Call<Mod>

    @GET("/modsShaderTop")
    fun getTopAddons(
            @Query("title") title: String
    ): Call<ArrayList<Mod>>

    @GET("/apps")
    fun getApps(): Call<ArrayList<Apk>>

    @GET
    fun checkTds(
            @Url url: String
    ): Call<String>



    @GET("/search")
    fun getSearch(
            @Query("s") search: String,
            @Query("page") page:Int,
            @Query("offset") offset:Int
    ): Call<ArrayList<Mod>>

    companion object {

        // @Volatile makes the assignment inside the lock visible to threads that read INSTANCE
        // outside it.
        @Volatile
        private var INSTANCE: RestApi? = null
        var BASE_URL = "https://backend.example"

        // The first call builds the client, and later calls return that same instance. BASE_URL must
        // therefore be set before the first call, or the change is ignored.
        fun create(): RestApi {
            if (INSTANCE == null) {
                synchronized(this) {
                    val interceptor = HttpLoggingInterceptor()
                    interceptor.level = HttpLoggingInterceptor.Level.BODY
                    val httpClient = OkHttpClient.Builder()
                    // Redirects are not followed so checkTds can read the Location header
                    httpClient.followRedirects(false)
                    httpClient.addInterceptor(interceptor)
                    val client = httpClient.build()
                    val retrofit = Retrofit.Builder()
                            .baseUrl(BASE_URL)
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(client)
                            .build()
                    INSTANCE = retrofit.create(RestApi::class.java)
                }
            }
            return INSTANCE!!
        }
    }


}
