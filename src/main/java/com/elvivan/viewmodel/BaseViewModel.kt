/*
 * Gives each subclass its own RestProvider; the context argument isn't stored here.
 */
package com.elvivan.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel

import com.ads.asus.mkd.rest.RestProvider

open class BaseViewModel(context: Context) : ViewModel() {

    var restProvider = RestProvider()


}
