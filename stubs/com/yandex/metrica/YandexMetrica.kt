// Stand-in for AppMetrica, whose service can't be had here: reportEvent writes the event's name
// to the log under the tag "AppMetrica"; nothing is sent.
package com.yandex.metrica

import android.app.Application
import android.content.Context
import android.util.Log

class YandexMetricaConfig {
    class Builder(apiKey: String) {
        fun build() = YandexMetricaConfig()
    }

    companion object {
        fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}

object YandexMetrica {
    fun activate(context: Context, config: YandexMetricaConfig) {}

    fun enableActivityAutoTracking(application: Application) {}

    fun reportEvent(eventName: String) {
        Log.i("AppMetrica", eventName)
    }
}
