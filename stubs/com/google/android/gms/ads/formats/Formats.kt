// Stand-in for Google Mobile Ads' native ad formats (see ../Ads.kt).
package com.google.android.gms.ads.formats

class NativeAdOptions {
    class Builder {
        fun build() = NativeAdOptions()
    }
}

class UnifiedNativeAd(val headline: String)
