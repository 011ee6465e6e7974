/*
 * Calls MainViewModel with no screen observing and checks each LiveData's value against the local
 * backend's data, or checks that nothing arrives from an address that cannot be reached.
 */
package com.solrovex.maps

import com.ads.asus.mkd.rest.RestApi
import com.elvivan.viewmodel.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {

    private val viewModel by lazy {
        // Touching backendUrl first sets RestApi.BASE_URL before the view model builds any call.
        backendUrl
        MainViewModel(RuntimeEnvironment.getApplication())
    }

    @Test
    fun callsWithNoScreenGetWhatTheBackendServes() {
        val top = viewModel.getTopMods("moon")
        val apps = viewModel.getApps()
        val tds = viewModel.checkTds("/file/2")
        assertEquals(listOf("Moon Shader"), await { top.value }.map { it.title })
        assertEquals(listOf("Map Viewer", "Skin Editor"), await { apps.value }.map { it.title })
        assertEquals("https://files.example/2.zip", await { tds.value })
        val search = RestApi.create().getSearch("pack", 1, 5).execute().body()!!
        assertEquals(listOf("Cave Pack", "Jungle Pack"), search.map { it.title })
    }

    @Test
    fun anUnreachableBackendDeliversNothing() {
        // Nothing listens on port 1, so the call fails; settle gives it time to fail, and value
        // stays null.
        val tds = viewModel.checkTds("http://127.0.0.1:1/file/2")
        settle()
        assertNull(tds.value)
    }
}
