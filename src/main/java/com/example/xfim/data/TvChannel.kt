/*
 * Holds the channel data the TV screens show: a channel, its optional current and next programmes,
 * and whether channels are drawn as a grid or a list.
 */
package com.example.xfim.data

data class TvChannel(
    val id: Int,
    val name: String,
    val slug: String,
    val genres: List<String>,
    val streamUrl: String,
    val currentProgram: TvProgram? = null,
    val nextProgram: TvProgram? = null
)

/** A programme of a channel's daily schedule; start and end as "HH:mm". */
data class TvProgram(val title: String, val start: String, val end: String)

enum class DisplayMode { GRID, LIST }
