/*
 * Calls MovieRepository against the channel server at the default address. It checks the channel
 * list, the current-and-next lookup at fixed times, and the exception for a channel without a
 * guide.
 */
package com.example.xfim.data.network

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.FileNotFoundException
import java.time.LocalTime

class MovieRepositoryTest {
    private val repository = MovieRepository()

    /**
     * A fixed time replaces now, so the result does not depend on the clock.
     */
    private fun titlesAt(time: String) = runBlocking {
        repository.getEpgForChannel("arena", LocalTime.parse(time)).let { it.first?.title to it.second?.title }
    }

    @Test
    fun readsTheChannels() = runBlocking {
        val channels = repository.getTvChannels()
        assertEquals(8, channels.size)
        // Genres keep their order from the JSON array.
        assertEquals(listOf("Filme", "Sport"), channels.first { it.slug == "arena" }.genres)
        assertEquals("http://127.0.0.1:8080/live/local.m3u8", channels.last().streamUrl)
    }

    @Test
    fun findsNowAndNext() {
        assertEquals("Baschet" to "Film de acțiune", titlesAt("10:00"))
        // The last programme runs from 22:00 to 06:00: it holds both sides of midnight, and next wraps.
        assertEquals("Box" to "Baschet", titlesAt("23:30"))
        assertEquals("Box" to "Baschet", titlesAt("01:00"))
    }

    /**
     * readText throws FileNotFoundException when the server answers not found for the guide, and
     * runBlocking passes it on to the test.
     */
    @Test(expected = FileNotFoundException::class)
    fun aChannelWithoutAGuideThrows() {
        runBlocking { repository.getEpgForChannel("local") }
    }
}
