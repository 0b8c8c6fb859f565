/*
 * Fetches JSON arrays from the channel server on the IO dispatcher and turns them into a TvChannel
 * list or a pair of current and next programmes. Both public methods go through readArray, so both
 * take the base address at call time. Neither returns an empty result on failure: a missing file,
 * a failed connection or malformed JSON throws to the caller.
 */
package com.example.xfim.data.network

import com.example.xfim.data.TvChannel
import com.example.xfim.data.TvProgram
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.net.URL
import java.time.LocalTime

/**
 * Reads the channel server. Its base address is the system property xfim.api, read at each call.
 */
class MovieRepository {
    /**
     * The address is a getter rather than a stored value, so a test that sets xfim.api before a
     * call redirects that call. The path is appended as it is, so the property must end with a
     * slash.
     */
    private val baseUrl get() = System.getProperty("xfim.api", "http://127.0.0.1:8080/")

    private suspend fun readArray(path: String) = withContext(Dispatchers.IO) {
        JSONArray(URL(baseUrl + path).readText())
    }

    suspend fun getTvChannels(): List<TvChannel> {
        val array = readArray("tv/channels.json")
        // getInt and getString throw on a missing key, so one bad channel fails the whole list;
        // the programme fields stay at their null defaults here.
        return List(array.length()) { i ->
            val channel = array.getJSONObject(i)
            val genres = channel.getJSONArray("genres")
            TvChannel(
                id = channel.getInt("id"),
                name = channel.getString("name"),
                slug = channel.getString("slug"),
                genres = List(genres.length()) { genres.getString(it) },
                streamUrl = channel.getString("streamUrl")
            )
        }
    }

    /**
     * Returns the programme that runs at [time] and the one after it in the schedule, the first
     * one after the last; (null, null) when none runs then.
     */
    suspend fun getEpgForChannel(slug: String, time: LocalTime = LocalTime.now()): Pair<TvProgram?, TvProgram?> {
        // A channel whose guide file the server lacks throws FileNotFoundException here, as the
        // tests expect for local.
        val array = readArray("tv/epg/$slug.json")
        val programs = List(array.length()) { i ->
            val program = array.getJSONObject(i)
            TvProgram(program.getString("title"), program.getString("start"), program.getString("end"))
        }
        // Example: at 10:00 a 09:00–11:00 slot matches because 10:00 >= 09:00 and 10:00 < 11:00.
        // The end is exclusive, so 11:00 falls to the next slot. A slot whose start equals its end
        // matches every time, and the first match in file order wins.
        val index = programs.indexOfFirst {
            // LocalTime.parse expects HH:mm and throws DateTimeParseException on any other text.
            val start = LocalTime.parse(it.start)
            val end = LocalTime.parse(it.end)
            // A programme that runs past midnight holds the times after its start and before its end.
            if (start < end) time >= start && time < end else time >= start || time < end
        }
        // No match, including an empty schedule, gives the pair of nulls before the modulo below
        // could divide by zero.
        if (index < 0) return null to null
        // The modulo wraps, so the next of the last programme is programs[0], and a single
        // programme is its own next.
        return programs[index] to programs[(index + 1) % programs.size]
    }
}
