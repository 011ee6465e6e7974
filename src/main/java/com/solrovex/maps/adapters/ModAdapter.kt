/*
 * Shows Mod titles in a RecyclerView, one TextView row each, and with clickable true a tap passes
 * that row's Mod to OnShowDialog.onShow. list is read on every bind, so code that changes it must
 * notify the adapter.
 */
package com.solrovex.maps.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrovex.maps.R
import com.solrovex.maps.model.Mod

class ModAdapter(
    val context: Context,
    var list: ArrayList<Mod>,
    val clickable: Boolean,
    val onShowDialog: OnShowDialog
) : RecyclerView.Adapter<ModAdapter.ViewHolder>() {

    interface OnShowDialog {
        fun onShow(item: Mod)
    }

    class ViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    /**
     * The root of item_mod must be a TextView, or this cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mod, parent, false) as TextView)

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.title.text = item.title
        if (clickable) {
            holder.title.setOnClickListener { onShowDialog.onShow(item) }
        }
    }
}
