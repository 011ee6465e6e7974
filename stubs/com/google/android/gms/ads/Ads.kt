// Stand-in for Google Mobile Ads (pre-v20 API), which can't be had here: no ad network is reached.
// A load delivers a placeholder ad on the main thread; only the members the app calls are here.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

private val main = Handler(Looper.getMainLooper())

open class AdListener {
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdLoader(private val onLoaded: (UnifiedNativeAd) -> Unit) {
    class Builder(context: Context, adUnitId: String) {
        private var onLoaded: (UnifiedNativeAd) -> Unit = {}
        fun forUnifiedNativeAd(listener: (UnifiedNativeAd) -> Unit) = apply { onLoaded = listener }
        fun withAdListener(listener: AdListener) = this
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun build() = AdLoader(onLoaded)
    }

    fun loadAd(request: AdRequest) {
        main.post { onLoaded(UnifiedNativeAd("Placeholder ad")) }
    }
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        main.post {
            isLoaded = true
            adListener?.onAdLoaded()
        }
    }

    fun show() {
        isLoaded = false
        adListener?.onAdOpened()
        adListener?.onAdClosed()
    }
}
