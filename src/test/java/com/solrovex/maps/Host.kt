package com.solrovex.maps

import android.os.Looper
import backend.Backend
import com.ads.asus.mkd.rest.RestApi
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

// One backend stand-in per run: RestApi keeps the client that its first call builds.
val backendUrl: String by lazy { Backend.start().also { RestApi.BASE_URL = it } }

// Runs the main looper until value() gives something, while the backend answers.
fun <T> await(value: () -> T?): T {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("nothing arrived")
}

// Gives the backend time to answer what it should not have been asked, then runs the looper.
fun settle() {
    Thread.sleep(500)
    shadowOf(Looper.getMainLooper()).idle()
}

fun events(): List<String> = ShadowLog.getLogsForTag("AppMetrica").map { it.msg }
