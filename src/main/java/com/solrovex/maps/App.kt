/*
 * Holds ad and analytics state that every activity reaches through the companion object. onCreate
 * activates YandexMetrica, restores the interstitial open and failure counters from the default
 * SharedPreferences and creates the interstitial, so it must run before any counter or
 * interstitial call. loadInter attaches a listener that reports the load result through a
 * LiveData, counts openings and failures, and loads again after each close. showInter displays
 * that interstitial only once it has loaded, while loadNative fetches a native ad in the
 * background for DialogActivity to render.
 */
package com.solrovex.maps

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class App : Application() {
    companion object {
        /**
         * Running count of interstitial openings, restored in onCreate and written under
         * "open_count" on every increment.
         */
        private var openCount = 0
        /**
         * Running count of failed interstitial loads, restored in onCreate and written under
         * "failureCount" on every increment.
         */
        private var failureCount = 0
        /**
         * Set from the loader callback, so it stays null until a load succeeds and each later
         * success replaces it.
         */
        var unifiedNativeAd: UnifiedNativeAd? = null
        var interstitialAd: InterstitialAd? = null
        /**
         * Gates both loadInter and showInter; while false, no interstitial is requested or shown.
         */
        var showAdLink = false
        var showDialogs = false
        /**
         * Chooses which of the two dialog layouts MainActivity passes to DialogActivity.
         */
        var com = false
        lateinit var preferences: SharedPreferences

        /**
         * The request is asynchronous, so a caller reading unifiedNativeAd right after this call
         * still sees the previous ad or null.
         */
        fun loadNative(context: Context) {
            AdLoader.Builder(context, context.resources.getString(R.string.nativ))
                .forUnifiedNativeAd {
                    unifiedNativeAd = it
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(errorCode: Int) {
                    }
                })
                .withNativeAdOptions(NativeAdOptions.Builder().build())
                .build()
                .loadAd(AdRequest.Builder().build())
        }

        /**
         * Returns true only when all three hold: an instance exists, showAdLink is set and the ad
         * has finished loading. Otherwise nothing is shown.
         */
        fun showInter(): Boolean {
            if (interstitialAd != null && showAdLink && interstitialAd?.isLoaded == true) {
                interstitialAd?.show()
                return true
            }
            return false
        }

        /**
         * Replaces any earlier instance, dropping its loaded ad and its listener.
         */
        fun initInter(context: Context) {
            interstitialAd = InterstitialAd(context)
            interstitialAd?.adUnitId = context.getString(R.string.inter_1)
        }

        /**
         * If interstitialAd is null, the returned LiveData never receives a value; if showAdLink
         * is false, it receives false.
         */
        fun loadInter(): MutableLiveData<Boolean> {
            val data = MutableLiveData<Boolean>()
            if (interstitialAd != null) {
                if (showAdLink) {
                    // Each call installs a new listener, so only the LiveData from the latest call
                    // gets load results.
                    interstitialAd?.adListener = object : AdListener() {
                        override fun onAdFailedToLoad(errorCode: Int) {
                            super.onAdFailedToLoad(errorCode)
                            data.postValue(false)
                            setFailureCount(1)
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            data.postValue(true)
                        }

                        override fun onAdOpened() {
                            super.onAdOpened()
                            setOpenCount(1)
                        }

                        override fun onAdClosed() {
                            super.onAdClosed()
                            // Starts the next load as soon as the shown ad closes, so a later
                            // showInter can find a loaded ad.
                            loadInter().observeForever {}
                        }
                    }
                    interstitialAd?.loadAd(AdRequest.Builder().build())
                } else {
                    data.postValue(false)
                }
            }

            return data
        }

        /**
         * Adds the amount, saves the total and reports only at totals 1, 3 and 4. For example, the
         * third opening reports "openAd-3", while the second reports nothing.
         */
        fun setOpenCount(openCount: Int) {
            App.openCount += openCount
            preferences.edit().putInt("open_count", App.openCount).apply()
            if (App.openCount == 1 || App.openCount == 3 || App.openCount == 4) {
                YandexMetrica.reportEvent("openAd-" + App.openCount)
            }
        }

        /**
         * Unlike setOpenCount, this reports on every increment with the running total, e.g.
         * "failureAd-2" after the second failure.
         */
        fun setFailureCount(failureCount: Int) {
            App.failureCount += failureCount
            preferences.edit().putInt("failureCount", App.failureCount).apply()
            YandexMetrica.reportEvent("failureAd-" + App.failureCount)
        }
    }

    override fun onCreate() {
        super.onCreate()
        val config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build()
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(applicationContext, config)
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this)
        // preferences is lateinit, so it must be assigned before any ad callback reaches
        // setOpenCount or setFailureCount.
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        openCount = preferences.getInt("open_count", 0)
        failureCount = preferences.getInt("failureCount", 0)

        initInter(this)
    }
}
