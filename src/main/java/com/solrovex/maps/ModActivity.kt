/*
 * Shows one mod and opens its download. The Mod from the intent extra "item" is shown at once,
 * then replaced by each record that getMod delivers. A download tap either downloads directly or,
 * with App.showDialogs on, goes through DialogActivity and onActivityResult. download asks
 * checkTds where item's link leads and opens that address with an ACTION_VIEW intent.
 */
package com.solrovex.maps

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elvivan.viewmodel.BaseViewModelFactory
import com.elvivan.viewmodel.MainViewModel
import com.solrovex.maps.model.Mod

class ModActivity : AppCompatActivity() {
    lateinit var item: Mod
    /**
     * ViewModelProviders keeps this MainViewModel across configuration changes, and the factory
     * builds one only when none is stored.
     */
    val viewModel: MainViewModel by lazy {
        ViewModelProviders.of(this@ModActivity, BaseViewModelFactory {
            MainViewModel(applicationContext)
        }).get(MainViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mod)
        // showMod must run first because it sets item, which getMod reads on the next line.
        showMod(intent.getSerializableExtra("item") as Mod)
        viewModel.getMod(item).observe(this, Observer { showMod(it) })
        findViewById<View>(R.id.download).setOnClickListener {
            // With showDialogs on, DialogActivity asks first and only its RESULT_OK downloads.
            if (App.showDialogs) {
                val intent = Intent(this, DialogActivity::class.java)
                intent.putExtra("item", item)
                intent.putExtra("download", true)
                // ress carries a layout resource id for the dialog screen.
                intent.putExtra("ress", R.layout.activity_dialog_1)
                startActivityForResult(intent, 1)
            } else {
                download()
            }
        }
    }

    private fun showMod(mod: Mod) {
        item = mod
        findViewById<TextView>(R.id.item_title).text = mod.title
        findViewById<TextView>(R.id.item_description).text = mod.description
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            download()
        }
    }

    // Opens the address that the mod's link redirects to.
    private fun download() {
        // The observer ends with this activity's lifecycle, so an answer that arrives after
        // destroy starts nothing.
        viewModel.checkTds(item.link!!).observe(this, Observer {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
        })
    }
}
