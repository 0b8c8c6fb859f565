/*
 * Defines the app's navigation routes as a sealed class of objects, each holding a route pattern.
 * Only the bottom-bar tabs also get a title and icon; the others keep the empty title and null
 * icon. Names in braces are placeholders for arguments filled from the back-stack entry. The
 * createRoute helpers build concrete paths that fit those patterns.
 */
package com.example.xfim.ui.navigation

import android.net.Uri
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

sealed class Screen(val route: String, val title: String = "", val icon: ImageVector? = null) {
    object Home : Screen("home", "Acasă", Icons.Filled.Home)
    /**
     * Genre and year sit in the query part of the pattern. createRoute returns the bare path with
     * no query part.
     */
    object Explore : Screen("explore?$GENRE_KEY={$GENRE_KEY}&$YEAR_KEY={$YEAR_KEY}", "Explorează", Icons.Filled.Search) {
        fun createRoute() = "explore"
    }
    object Tv : Screen("tv", "TV", Icons.Filled.PlayArrow)
    object MyLibrary : Screen("my_library", "Biblioteca mea", Icons.Filled.Favorite)
    object Settings : Screen("settings", "Setări", Icons.Filled.Settings)
    object MovieDetail : Screen("movie_detail/{movieId}")
    object Player : Screen("player/{movieId}")
    /**
     * The channel id fills the movieId slot. For example, createRoute(4, "Sport") gives
     * tv_player/4 followed by the category query. With a null category the query is dropped, and
     * Uri.encode escapes spaces and reserved characters in category names.
     */
    object TvPlayer : Screen("tv_player/{movieId}?$CATEGORY_KEY={$CATEGORY_KEY}") {
        fun createRoute(id: Int, category: String? = null) =
            "tv_player/$id" + (category?.let { "?$CATEGORY_KEY=${Uri.encode(it)}" } ?: "")
    }
}
