package com.solrovex.maps.viewmodels

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls loadMoreItems once the last row is in view, unless isLoading says a page is pending.
 */
abstract class LinearScrollListener(private val layoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!isLoading() && layoutManager.findLastVisibleItemPosition() == layoutManager.itemCount - 1) {
            loadMoreItems()
        }
    }

    abstract fun loadMoreItems()

    abstract fun isLoading(): Boolean
}
