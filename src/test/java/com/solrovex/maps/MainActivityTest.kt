/*
 * Drives MainActivity under Robolectric against the local HTTP backend: the first page, the next
 * page on scroll, taps that open ModActivity or the ad dialog, the rate dialog and dialogDone. The
 * backend answers on its own thread, so results are run on the main looper through await or
 * settle.
 */
package com.solrovex.maps

import android.os.Looper
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrovex.maps.adapters.ModAdapter
import com.solrovex.maps.ads.TemplateView
import com.solrovex.maps.model.Mod
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Only the rows laid out right now count, not the adapter's whole list.
     */
    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    private fun launch(): MainActivity {
        // Reading backendUrl starts the backend and sets RestApi.BASE_URL before the activity
        // makes its first request.
        backendUrl
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // ifEmpty gives null while no row is shown, which keeps await polling.
        await { titles(activity.recyclerView).ifEmpty { null } }
        return activity
    }

    @After
    fun reset() {
        App.showAdLink = false
        App.com = false
    }

    // The README's start command: the host creates App, then the launcher, and the list shows.
    @Test
    fun start() {
        println("backend: $backendUrl")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val shown = await { titles(activity.recyclerView).ifEmpty { null } }
        shown.forEach(::println)
        assertEquals(listOf("Sky Shaders", "Water Pack", "Forest Shader"), shown.take(3))
    }

    @Test
    fun scrollingToTheEndAppendsTheNextPageOnce() {
        val activity = launch()
        val list = activity.recyclerView
        val adapter = list.adapter as ModAdapter
        val inserted = mutableListOf<Pair<Int, Int>>()
        // Records each insert notice, so one appended page shows up as one pair.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted += positionStart to itemCount
            }
        })
        // Row 9 is the last of the 10 rows on the first page, so this scroll asks for page 2, and
        // refresh is true while that page is pending.
        list.scrollToPosition(9)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.refresh)
        // Still at the end while the page is pending: no second request.
        list.scrollBy(0, -1)
        // Waits for page 2, then settle gives time for a second, unwanted request, which would
        // show as 30 rows or a second insert.
        await { adapter.list.takeIf { it.size > 10 } }
        settle()
        assertEquals(20, adapter.list.size)
        assertEquals(2, activity.viewModel.page)
        // One insert of 10 rows, starting at position 10.
        assertEquals(listOf(10 to 10), inserted)
        list.scrollToPosition(19)
        settle()
        // Jungle Pack is the last row of page 2.
        assertEquals("Jungle Pack", titles(list).last())
    }

    // A screen destroyed while its next page is pending takes no rows: its observers go with it.
    @Test
    fun aDestroyedScreenTakesNoPendingPage() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val adapter = controller.get().recyclerView.adapter as ModAdapter
        await { adapter.list.ifEmpty { null } }
        // getNext asks for the next page, and the sleep lets the backend answer while the looper
        // is not run, so that answer is handled only after destroy.
        controller.get().getNext()
        Thread.sleep(500)
        controller.pause().stop().destroy()
        settle()
        assertEquals(10, adapter.list.size)
    }

    @Test
    fun aTapOpensTheModOrWithShowAdLinkTheAdDialogFirst() {
        val activity = launch()
        // Row 1 is Water Pack, and without showAdLink the tap starts ModActivity directly.
        activity.recyclerView.getChildAt(1).performClick()
        val mod = shadowOf(activity).nextStartedActivity
        assertEquals(ModActivity::class.java.name, mod.component!!.className)
        assertEquals("Water Pack", (mod.getSerializableExtra("item") as Mod).title)

        // With both flags on, the ad dialog uses activity_dialog_2, while the next test, with com
        // off, gets activity_dialog_1.
        App.showAdLink = true
        App.com = true
        activity.recyclerView.getChildAt(1).performClick()
        assertEquals(R.layout.activity_dialog_2, shadowOf(activity).nextStartedActivity.getIntExtra("ress", 0))
    }

    @Test
    fun withShowAdLinkTheDialogShowsTheAdAndItsConfirmShowsTheInterstitial() {
        // Set before launch, since AppTest shows that loadInter loads only with showAdLink on.
        App.showAdLink = true
        val activity = launch()
        activity.recyclerView.getChildAt(0).performClick()
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(R.layout.activity_dialog_1, request.getIntExtra("ress", 0))
        val dialog = Robolectric.buildActivity(DialogActivity::class.java, request).setup().get()
        assertEquals("Want to install this mod?", dialog.findViewById<TextView>(R.id.item_title).text)
        assertEquals(App.unifiedNativeAd!!.headline, dialog.findViewById<TemplateView>(R.id.my_template).text)
        assertTrue(App.interstitialAd!!.isLoaded)

        // Confirming opens ModActivity for the tapped mod, counts one open, which reports
        // openAd-1, and finishes the dialog.
        dialog.findViewById<View>(R.id.item_done).performClick()
        val mod = shadowOf(dialog).nextStartedActivity
        assertEquals(ModActivity::class.java.name, mod.component!!.className)
        assertEquals("Sky Shaders", (mod.getSerializableExtra("item") as Mod).title)
        assertEquals(1, App.preferences.getInt("open_count", 0))
        assertEquals(listOf("openAd-1"), events())
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun theRateDialogShowsOnceAndFourStarsOpenTheStore() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The rate dialog is already showing when setup ends.
        val rate = ShadowDialog.getLatestDialog()
        // Three stars close the dialog and start nothing.
        rate.findViewById<RatingBar>(R.id.rating_bar).rating = 3f
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        assertFalse(rate.isShowing)
        // Four stars open the store page for this package, even though the dialog is already
        // closed.
        rate.findViewById<RatingBar>(R.id.rating_bar).rating = 4f
        assertEquals("market://details?id=com.solrovex.maps", shadowOf(controller.get()).nextStartedActivity.dataString)

        // Resuming again shows no new dialog.
        controller.pause().resume()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun dialogDoneHidesOnATapAndOnBackBeforeLeaving() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.dialogDone.visibility)
        activity.dialogDone.performClick()
        assertEquals(View.GONE, activity.dialogDone.visibility)

        val other = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first back only hides dialogDone, and the second finishes the activity.
        other.onBackPressed()
        assertEquals(View.GONE, other.dialogDone.visibility)
        assertFalse(other.isFinishing)
        other.onBackPressed()
        assertTrue(other.isFinishing)
    }
}
