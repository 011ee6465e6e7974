/*
 * Wraps each RestApi call in a fresh MutableLiveData, enqueues the call asynchronously and posts
 * the result from the callback. Callers therefore get an empty holder at once and observe the
 * value later. Every method goes through RestApi.create(), so all requests share one client. On a
 * transport failure, getMods and getTopMods post nothing, while the other methods post null.
 * getMod, getApps and checkTds also skip posting when the body or header is null.
 */
package com.ads.asus.mkd.rest

import androidx.lifecycle.MutableLiveData

import com.solrovex.maps.model.Apk
import com.solrovex.maps.model.Mod

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RestProvider {

    /**
     * An error response has a null body, and this method posts that null as is. A transport
     * failure posts nothing, so observers never get a value.
     */
    fun getMods(sort:String, page:Int): MutableLiveData<ArrayList<Mod>> {
        val action: MutableLiveData<ArrayList<Mod>> = MutableLiveData()
        val call = RestApi.create().getAllAddons(sort,page)
        call.enqueue(object : Callback<ArrayList<Mod>> {
            override fun onFailure(call: Call<ArrayList<Mod>>, t: Throwable) {

            }

            override fun onResponse(call: Call<ArrayList<Mod>>, response: Response<ArrayList<Mod>>) {
                // postValue queues the value for the main thread, so it is correct from whatever
                // thread runs the callback.
                action.postValue(response.body())
            }
        })
        return action
    }


    fun getTopMods(title:String): MutableLiveData<ArrayList<Mod>> {
        val action: MutableLiveData<ArrayList<Mod>> = MutableLiveData()
        val call = RestApi.create().getTopAddons(title)
        call.enqueue(object : Callback<ArrayList<Mod>> {
            override fun onFailure(call: Call<ArrayList<Mod>>, t: Throwable) {
            }

            override fun onResponse(call: Call<ArrayList<Mod>>, response: Response<ArrayList<Mod>>) {
                action.postValue(response.body())
            }
        })
        return action
    }

    /**
     * A null body, such as from an error status, posts nothing. A transport failure posts null,
     * which MainViewModel drops.
     */
    fun getMod(mod: Mod): MutableLiveData<Mod> {
        val action: MutableLiveData<Mod> = MutableLiveData()
        val call = RestApi.create().getPage(mod)
        call.enqueue(object : Callback<Mod> {
            override fun onFailure(call: Call<Mod>, t: Throwable) {
                action.postValue(null)
            }

            override fun onResponse(call: Call<Mod>, response: Response<Mod>) {
                val item = response.body()
                if (item != null) {
                    action.postValue(item)
                }
            }
        })
        return action
    }


    fun getApps(): MutableLiveData<ArrayList<Apk>> {
        val action: MutableLiveData<ArrayList<Apk>> = MutableLiveData()
        val call = RestApi.create().getApps()
        call.enqueue(object : Callback<ArrayList<Apk>> {
            override fun onFailure(call: Call<ArrayList<Apk>>, t: Throwable) {
                action.postValue(null)
            }

            override fun onResponse(call: Call<ArrayList<Apk>>, response: Response<ArrayList<Apk>>) {
                val item = response.body()
                if (item != null) {
                    action.postValue(item)
                }
            }
        })
        return action
    }


    // Posts the redirect target taken from the Location header
    fun checkTds(url:String):MutableLiveData<String>{
        // Because redirects are not followed, a 3xx reply reaches onResponse with its Location
        // header intact. A reply without that header posts nothing.
        val action: MutableLiveData<String> = MutableLiveData()
        val call = RestApi.create().checkTds(url)
        call.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                action.postValue(null)
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                val item = response.headers().get("Location")
                if (item != null){
                    action.postValue(item)
                }
            }
        })
        return action
    }





}
