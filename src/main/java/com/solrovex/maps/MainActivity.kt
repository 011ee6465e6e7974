/*
 * Shows mods in a RecyclerView. A first page is loaded from MainViewModel, and further pages are
 * appended as the user scrolls, with the refresh flag keeping page requests from overlapping. A
 * tapped mod opens through DialogActivity when App.showAdLink is set, and otherwise goes straight
 * to ModActivity. On creation the screen tries an interstitial, starts loading the next one and
 * preloads a native ad. On resume it shows a rating dialog that appears only once per install.
 */
package com.solrovex.maps

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvivan.viewmodel.BaseViewModelFactory
import com.elvivan.viewmodel.MainViewModel
import com.solrovex.maps.adapters.ModAdapter
import com.solrovex.maps.model.Mod
import com.solrovex.maps.viewmodels.LinearScrollListener

class MainActivity : AppCompatActivity() {
    var preferences: SharedPreferences? = null
    /**
     * True while a page request is pending; the scroll listener reads it through isLoading so that
     * it does not ask for another page.
     */
    var refresh: Boolean = false
    val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    val dialogDone by lazy { findViewById<View>(R.id.dialogDone) }
    /**
     * The factory builds MainViewModel with the application context, and ViewModelProviders
     * returns the same instance to this activity across configuration changes.
     */
    val viewModel: MainViewModel by lazy {
        ViewModelProviders.of(this@MainActivity, BaseViewModelFactory {
            MainViewModel(applicationContext)
        }).get(MainViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        preferences = PreferenceManager.getDefaultSharedPreferences(this)

        // Shows an interstitial only if one has already loaded, then starts the next load; the
        // returned LiveData is not observed here.
        App.showInter()
        App.loadInter()

        recyclerView.layoutManager = LinearLayoutManager(this)
        // Starts with an empty list that the first getMods result replaces.
        recyclerView.adapter =
            ModAdapter(this, arrayListOf(), true, object : ModAdapter.OnShowDialog {
                override fun onShow(item: Mod) {
                    if (App.showAdLink) {
                        val intent = Intent(this@MainActivity, DialogActivity::class.java)
                        intent.putExtra("item", item)
                        intent.putExtra("start", true)
                        if (!App.com) {
                            intent.putExtra("ress", R.layout.activity_dialog_1)
                        } else {
                            intent.putExtra("ress", R.layout.activity_dialog_2)
                        }
                        startActivity(intent)
                    } else {
                        val intent = Intent(this@MainActivity, ModActivity::class.java)
                        intent.putExtra("item", item)
                        // Clears the activities above an existing ModActivity rather than stacking
                        // another instance on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                    }
                }
            })
        recyclerView.setOnScrollListener(object :
            LinearScrollListener(recyclerView.layoutManager as LinearLayoutManager) {
            override fun loadMoreItems() {
                getNext()
            }

            override fun isLoading(): Boolean {
                return refresh
            }
        })

        // Set before observing, so scrolling cannot trigger getNext while the first page is still
        // loading.
        refresh = true
        viewModel.getMods().observe(this, object : Observer<ArrayList<Mod>> {
            override fun onChanged(items: ArrayList<Mod>?) {
                refresh = false
                recyclerView?.let { recycler ->
                    (recycler.adapter as ModAdapter?)?.let {
                        // Replaces the whole list, assuming the view model never posts null.
                        it.list = items!!
                        it.notifyDataSetChanged()
                    }
                }
            }
        })
        App.loadNative(this)

        dialogDone.setOnClickListener {
            dialogDone.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but the preference flag checked inside lets the dialog appear only
        // once.
        showRateDialog()
    }

    private fun showRateDialog() {
        // The flag is cleared before the dialog shows, so it will not return even if the user
        // dismisses it without rating.
        if (preferences!!.getBoolean("show_rate_key", true)) {
            preferences!!.edit().putBoolean("show_rate_key", false).apply()
            val viewInflated =
                LayoutInflater.from(this).inflate(R.layout.dialog_rate, null, false)
            val rate = viewInflated.findViewById<RatingBar>(R.id.rating_bar)
            val rateNo = viewInflated.findViewById<View>(R.id.rateNo)
            val alertDialog =
                AlertDialog.Builder(this).setTitle(R.string.rate_title).setView(viewInflated)
                    .show()
            rateNo.setOnClickListener {
                alertDialog.dismiss()
            }
            // A rating of 4 or more opens the store page, trying the market: scheme first and
            // falling back to the web URL when no app handles it. The dialog closes after any
            // rating.
            rate.setOnRatingBarChangeListener { _, rating, _ ->
                if (rating >= 4) {
                    val appPackageName = packageName
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=$appPackageName")
                            )
                        )
                    } catch (anfe: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                            )
                        )
                    }

                }
                alertDialog.dismiss()
            }
        }
    }

    /**
     * Each call adds a new observer to the LiveData returned by getNextMods. The received items
     * are appended and only the new range is announced. For example, with 20 items shown and 10
     * received, the range inserted starts at position 20 with a count of 10.
     */
    fun getNext() {
        refresh = true
        viewModel.getNextMods().observe(this, object : Observer<ArrayList<Mod>> {
            override fun onChanged(items: ArrayList<Mod>?) {
                refresh = false
                recyclerView?.let { recycler ->
                    (recycler.adapter as ModAdapter?)?.let {
                        val count = it.list.size
                        it.list.addAll(items!!)
                        it.notifyItemRangeInserted(count, items.size)
                    }
                }
            }
        })
    }

    /**
     * While the dialogDone overlay is visible, back hides it instead of leaving the activity.
     */
    override fun onBackPressed() {
        if (dialogDone.visibility == View.VISIBLE) {
            dialogDone.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }
}
