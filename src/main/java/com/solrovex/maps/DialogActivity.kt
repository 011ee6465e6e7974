/*
 * Shows a dialog-style screen whose layout id arrives in the "ress" extra. The title is either a
 * fixed install prompt (when "start" is true) or the mod's own title. The result stays
 * RESULT_CANCELED unless the done button is pressed in download mode. In start mode, done opens
 * ModActivity, requests a fresh native ad and tries an interstitial, and the screen finishes
 * either way.
 */
package com.solrovex.maps

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solrovex.maps.ads.TemplateView
import com.solrovex.maps.model.Mod

class DialogActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        // The passed layout must contain item_title, my_template and item_done, since all three
        // are looked up below.
        setContentView(intent.getIntExtra("ress", 0))
        // Callers must put a Mod under "item"; a missing extra makes this cast throw.
        val item = intent.getSerializableExtra("item") as Mod
        val showContent = intent.getBooleanExtra("start", false)
        val download = intent.getBooleanExtra("download", false)
        if (showContent) {
            findViewById<TextView>(R.id.item_title).text = "Want to install this mod?"
        } else {
            findViewById<TextView>(R.id.item_title).text = item.title
        }
        // Set first so that back or any other exit reports cancellation; only the download branch
        // below overrides it.
        setResult(Activity.RESULT_CANCELED)
        // The template is filled only if a native ad has already finished loading.
        App.unifiedNativeAd?.let {
            findViewById<TemplateView>(R.id.my_template).setNativeAd(it)
        }
        findViewById<TextView>(R.id.item_done).setOnClickListener {
            if (showContent) {
                val intent = Intent(this, ModActivity::class.java)
                intent.putExtra("item", item)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                // Requests a new native ad for the next dialog, then tries an interstitial over
                // the ModActivity just started.
                App.loadNative(this)
                App.showInter()
            } else if (download) {
                setResult(Activity.RESULT_OK)
            }
            finish()
        }
    }
}
