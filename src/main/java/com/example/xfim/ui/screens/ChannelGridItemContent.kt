/*
 * Renders one channel cell of a lazy grid in list or grid layout, depending on the display mode. A
 * click shows an interstitial ad and then opens the player route for that channel and the current
 * category.
 */
package com.example.xfim.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.example.xfim.data.DisplayMode
import com.example.xfim.data.TvChannel
import com.example.xfim.ui.navigation.Screen

/**
 * Conținutul unui item din grid care afișează fie Grid, fie List View.
 */
@Composable
fun LazyGridItemScope.ChannelGridItemContent(
    index: Int,
    channels: State<List<TvChannel>>,
    context: Context,
    navController: NavController,
    displayMode: State<DisplayMode>,
    selectedCategory: State<String>
) {
    // The index must lie within the current list, or the lookup throws.
    val channel = channels.value[index]
    
    // Category is not a remember key, but its value is read when the click runs, so the cached
    // lambda still passes the latest selection.
    val onClick = remember(context, navController, channel) {
        { 
            InterstitialAdManager.showAd(context as? Activity) {
                navController.navigate(Screen.TvPlayer.createRoute(channel.id, selectedCategory.value))
            }
        }
    }

    // Any mode other than LIST falls through to the grid layout.
    if (displayMode.value == DisplayMode.LIST) {
        TvChannelListItem(
            channel = channel,
            onClick = onClick
        )
    } else {
        TvChannelGridItem(
            channel = channel,
            onClick = onClick
        )
    }
}
