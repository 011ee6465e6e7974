/*
 * Opens ModActivity for mod 3 against the local backend. It checks that the fetched record
 * replaces the one passed in, and that download opens the address its link redirects to, either
 * directly or, with App.showDialogs on, only after a confirmed dialog.
 */
package com.solrovex.maps

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.solrovex.maps.model.Mod
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModActivityTest {

    private fun open(): ModActivity {
        backendUrl
        // This Mod has no description, so the text awaited below can only come from the fetched
        // record.
        val mod = Mod(3, "Forest Shader", link = "/file/3")
        val intent = Intent(RuntimeEnvironment.getApplication(), ModActivity::class.java).putExtra("item", mod)
        return Robolectric.buildActivity(ModActivity::class.java, intent).setup().get()
    }

    @After
    fun reset() {
        App.showDialogs = false
    }

    @Test
    fun showsTheFullModAndDownloadsWhereItsLinkRedirects() {
        val activity = open()
        assertEquals("Forest Shader", activity.findViewById<TextView>(R.id.item_title).text)
        val description = activity.findViewById<TextView>(R.id.item_description)
        assertEquals("Forest light.", await { description.text.toString().ifEmpty { null } })

        activity.findViewById<View>(R.id.download).performClick()
        // The started intent is awaited because checkTds answers later.
        val opened = await { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://files.example/3.zip", opened.dataString)
    }

    @Test
    fun withShowDialogsOnlyAConfirmedDialogDownloads() {
        App.showDialogs = true
        val activity = open()
        // ask taps download and builds DialogActivity from the intent that ModActivity started.
        val ask = {
            activity.findViewById<View>(R.id.download).performClick()
            val request = shadowOf(activity).nextStartedActivity
            Robolectric.buildActivity(DialogActivity::class.java, request).setup().get()
        }
        // answer hands the dialog's result back to ModActivity, where it reaches onActivityResult.
        val answer = { dialog: DialogActivity ->
            val result = shadowOf(dialog)
            shadowOf(activity).receiveResult(dialog.intent, result.resultCode, result.resultIntent)
        }
        val closed = ask()
        // Back leaves without RESULT_OK, so nothing is started even after settle.
        closed.onBackPressed()
        answer(closed)
        settle()
        assertNull(shadowOf(activity).nextStartedActivity)

        val confirmed = ask()
        // Confirming sets RESULT_OK, which opens the redirect target of /file/3.
        confirmed.findViewById<View>(R.id.item_done).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(confirmed).resultCode)
        answer(confirmed)
        assertEquals("https://files.example/3.zip", await { shadowOf(activity).nextStartedActivity }.dataString)
    }
}
