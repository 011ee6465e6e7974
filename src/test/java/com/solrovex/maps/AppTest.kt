/*
 * Checks App's stored open and failure counters and its interstitial loading through the event
 * names that events() reads from the log. App's flags are set on the class itself, so reset turns
 * showAdLink off after each test.
 */
package com.solrovex.maps

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @After
    fun reset() {
        App.showAdLink = false
    }

    @Test
    fun startRestoresTheCountersFromPreferences() {
        App.preferences.edit().putInt("open_count", 2).putInt("failureCount", 5).commit()
        // Running onCreate again makes App read the counts just stored: 2 + 1 gives openAd-3 and 5
        // + 1 gives failureAd-6.
        RuntimeEnvironment.getApplication().onCreate()
        App.setOpenCount(1)
        App.setFailureCount(1)
        assertEquals(listOf("openAd-3", "failureAd-6"), events())
        assertEquals(3, App.preferences.getInt("open_count", 0))
        assertEquals(6, App.preferences.getInt("failureCount", 0))
    }

    @Test
    fun opensAreReportedOnlyAtOneThreeAndFour() {
        // The count runs from 1 to 5, but only 1, 3 and 4 are reported.
        repeat(5) { App.setOpenCount(1) }
        assertEquals(listOf("openAd-1", "openAd-3", "openAd-4"), events())
        assertEquals(5, App.preferences.getInt("open_count", 0))
    }

    @Test
    fun aFailedInterstitialLoadIsReported() {
        App.showAdLink = true
        App.loadInter()
        App.interstitialAd!!.adListener!!.onAdFailedToLoad(3)
        assertEquals(listOf("failureAd-1"), events())
    }

    @Test
    fun theInterstitialShowsOnlyWithShowAdLink() {
        App.loadInter()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(App.interstitialAd!!.isLoaded)

        App.showAdLink = true
        App.loadInter()
        shadowOf(Looper.getMainLooper()).idle()
        App.showAdLink = false
        // With showAdLink off, showInter gives false and the loaded ad stays unused.
        assertFalse(App.showInter())
        assertTrue(App.interstitialAd!!.isLoaded)
    }
}
