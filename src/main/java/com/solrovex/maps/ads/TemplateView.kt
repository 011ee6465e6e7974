/*
 * Each setNativeAd call overwrites the view's text with the given ad's headline, replacing
 * whatever an earlier ad showed.
 */
package com.solrovex.maps.ads

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * Shows a native ad: its headline.
 */
class TemplateView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun setNativeAd(ad: UnifiedNativeAd) {
        text = ad.headline
    }
}
