/*
 * Tests TvViewModel and TvPlayerViewModel under Robolectric against the channel server. It covers
 * loading, category filtering, the error and retry path, stepping between channels, and a guide
 * that arrives after the channel changed. Results reach the models through the main looper, so
 * waitUntil runs that looper's queued tasks itself while it polls.
 */
package com.example.xfim.ui.screens

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TvViewModelsTest {
    private val application = ApplicationProvider.getApplicationContext<Application>()

    private fun waitUntil(condition: () -> Boolean) {
        // Polls about every 10 ms and fails with timed out after 10 s.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // One task at a time, so a request still in flight stays unanswered when this returns.
            shadowOf(Looper.getMainLooper()).runOneTask()
            Thread.sleep(10)
        }
    }

    private fun TvViewModel.ids() = filteredChannels.value.map { it.id }

    @Test
    fun tvViewModelLoadsChannelsGuideAndCategories() {
        val viewModel = TvViewModel(application)
        // Channel 8, Local, has no guide, so the wait ends once the other seven have a current
        // programme.
        waitUntil { viewModel.filteredChannels.value.count { it.currentProgram != null } == 7 }
        assertEquals((1..8).toList(), viewModel.ids())
        assertFalse(viewModel.isLoading.value)

        viewModel.selectCategory("Sport")
        // Sport narrows the list to Sport Total and Arena, ids 3 and 4.
        assertEquals(listOf(3, 4), viewModel.ids())
        // drop(1) skips the first category. That must be the all-channels one, since Toate still
        // holds channel 8.
        viewModel.categories.drop(1).forEach {
            viewModel.selectCategory(it)
            assertFalse(8 in viewModel.ids())
        }
        viewModel.selectCategory("Toate")
        assertEquals(8, viewModel.ids().last())
    }

    @Test
    fun tvViewModelReportsAConnectionErrorAndRetries() {
        val api = System.getProperty("xfim.api")
        // Nothing is expected to listen on port 1, so both models report an error. finally puts
        // the address back before the retry.
        System.setProperty("xfim.api", "http://127.0.0.1:1/")
        val viewModel = try {
            // The player model only has to report its error; the try expression yields the TV
            // model created next.
            TvPlayerViewModel(application, SavedStateHandle(mapOf("movieId" to 1)))
                .also { vm -> waitUntil { vm.errorMessage.value != null } }
            TvViewModel(application).also { vm -> waitUntil { vm.errorMessage.value != null } }
        } finally {
            System.setProperty("xfim.api", api)
        }
        assertEquals("Eroare de conexiune.", viewModel.errorMessage.value)

        // The retry reads the property again, now the real address, so all eight channels load and
        // the error clears.
        viewModel.loadChannels()
        waitUntil { viewModel.ids().size == 8 }
        assertNull(viewModel.errorMessage.value)
    }

    private fun player(vararg state: Pair<String, Any>) =
        TvPlayerViewModel(application, SavedStateHandle(mapOf(*state))).also { vm -> waitUntil { vm.channel.value != null } }

    /**
     * Each move records the new id, so the list is the path taken.
     */
    private fun TvPlayerViewModel.steps(vararg moves: Boolean) = moves.map {
        if (it) goToNextChannel() else goToPreviousChannel()
        channel.value!!.id
    }

    @Test
    fun tvPlayerViewModelMovesWithinTheCategoryAndWraps() {
        // From 4 in Sport, next wraps to 3, then goes to 4; previous goes to 3, then wraps to 4.
        assertEquals(listOf(3, 4, 3, 4), player("movieId" to 4, "category" to "Sport").steps(true, true, false, false))
        // Without a category all eight channels are in play: next from 8 wraps to 1, and previous
        // goes back to 8, then on to 7.
        assertEquals(listOf(1, 8, 7), player("movieId" to 8).steps(true, false, false))
    }

    @Test
    fun tvPlayerViewModelKeepsALateGuideOffTheNewChannel() {
        // Stepping from 1 to 8 at once leaves channel 1's guide request in flight. When it lands,
        // channel 8 must still have no programme.
        val viewModel = player("movieId" to 1).apply { goToPreviousChannel() }
        Thread.sleep(500)
        // The sleep lets the background requests finish, and idle then runs everything they posted
        // to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(8, viewModel.channel.value!!.id)
        assertNull(viewModel.channel.value!!.currentProgram)
    }
}
