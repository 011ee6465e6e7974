/*
 * Exposes RestProvider results to the UI through new LiveData objects. Each method observes the
 * provider's LiveData with observeForever and reposts only non-null values, so failures and empty
 * bodies never reach the UI. The class also tracks the last loaded page of the mod list. getMods
 * resets that page to 1, and getNextMods advances it only after a page arrives.
 */
package com.elvivan.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.solrovex.maps.model.Apk
import com.solrovex.maps.model.Mod

import java.util.ArrayList

class MainViewModel(context: Context) : BaseViewModel(context) {

    var context = context
    /**
     * Number of the last mod-list page loaded, starting from 1.
     */
    var page = 1

    fun getMods(): MutableLiveData<ArrayList<Mod>> {
        page = 1
        val action: MutableLiveData<ArrayList<Mod>> = MutableLiveData()
        // Both mod loaders pass an empty sort string.
        restProvider.getMods("",page).observeForever { list ->
            if (list!= null){
                action.postValue(list)
            }
        }
        return action
    }

    fun checkTds(url:String): MutableLiveData<String> {
        val action: MutableLiveData<String> = MutableLiveData()
        // The lambda parameter shadows the url argument and holds the redirect target, not the
        // requested address.
        restProvider.checkTds(url).observeForever { url ->
            if (url != null) {
                action.postValue(url)
            }
        }
        return action
    }

    fun getMod(mod: Mod): MutableLiveData<Mod> {
        val action: MutableLiveData<Mod> = MutableLiveData()
        restProvider.getMod(mod).observeForever { item ->
            if (item != null) {
                action.postValue(item)
            }
        }
        return action
    }


    fun getApps(): MutableLiveData<ArrayList<Apk>> {
        val action: MutableLiveData<ArrayList<Apk>> = MutableLiveData()
        restProvider.getApps().observeForever { item ->
            if (item != null) {
                action.postValue(item)
            }
        }
        return action
    }



    fun getNextMods(): MutableLiveData<ArrayList<Mod>> {
        val action: MutableLiveData<ArrayList<Mod>> = MutableLiveData()
        // Page+1 is requested, but page is incremented only when a non-null list arrives, so a
        // failed load leaves it unchanged and the next call asks for the same page. For example,
        // after getMods page is 1, this requests page 2, and success sets page to 2.
        restProvider.getMods("",page+1).observeForever{list ->
            if (list!= null){
                page++
                action.postValue(list)
            }
        }
        return action
    }



    fun getTopMods(title:String): MutableLiveData<ArrayList<Mod>> {
        val action: MutableLiveData<ArrayList<Mod>> = MutableLiveData()
        // The title is sent as the query filter for the top list.
        restProvider.getTopMods(title).observeForever { list ->
            if (list != null) {
                action.postValue(list)
            }
        }
        return action
    }


}
