/*
 * Draws the TV tab. The top row holds the category tabs and a grid/list toggle; below it are a
 * progress bar while loading, an error row with a retry button, and the channel cells. Channels,
 * the selected category, loading and error all come from TvViewModel as state flows collected
 * here. A change in the model, such as a narrower list, a finished load or a new error, therefore
 * recomposes the screen. Only the display mode lives in the composable. Each cell is drawn by
 * ChannelGridItemContent, which gets the channel list state, the nav controller, the mode and the
 * selected category.
 */
package com.example.xfim.ui.navigation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.xfim.data.DisplayMode
import com.example.xfim.ui.screens.ChannelGridItemContent
import com.example.xfim.ui.screens.TvCategoryTabs
import com.example.xfim.ui.screens.TvViewModel

@Composable
fun tvDestination(navController: NavController) {
    // viewModel() returns the model held by the current ViewModelStoreOwner, so recomposition
    // reuses it instead of loading again.
    val viewModel: TvViewModel = viewModel()
    val selectedCategory = viewModel.selectedCategory.collectAsState()
    val channels = viewModel.filteredChannels.collectAsState()
    val isLoading = viewModel.isLoading.collectAsState()
    val errorMessage = viewModel.errorMessage.collectAsState()
    // Saved with the back stack, so the mode outlives a trip to the player.
    val displayMode = rememberSaveable { mutableStateOf(DisplayMode.GRID) }

    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            ScrollableTabRow(
                selectedTabIndex = viewModel.categories.indexOf(selectedCategory.value),
                modifier = Modifier.weight(1f)
            ) {
                TvCategoryTabs(viewModel.categories, viewModel, selectedCategory)
            }
            // Flips between the two modes. The label names the mode a tap switches to, so it reads
            // Listă while the grid shows.
            TextButton(onClick = {
                displayMode.value = if (displayMode.value == DisplayMode.GRID) DisplayMode.LIST else DisplayMode.GRID
            }) {
                Text(if (displayMode.value == DisplayMode.GRID) "Listă" else "Grilă")
            }
        }
        // The bar sits above the grid rather than replacing it, so channels already shown stay
        // visible during a reload.
        if (isLoading.value) {
            LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        // The row stays until the model clears errorMessage, which the tests see happen after a
        // retry succeeds.
        errorMessage.value?.let {
            Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.weight(1f))
                Button(onClick = viewModel::loadChannels) { Text("Reîncearcă") }
            }
        }
        LazyVerticalGrid(
            columns = if (displayMode.value == DisplayMode.GRID) GridCells.Adaptive(150.dp) else GridCells.Fixed(1),
            modifier = Modifier.weight(1f)
        ) {
            // The cell gets its index and the whole list state rather than one channel, so it
            // reads the current list when it draws.
            items(channels.value.size) { index ->
                ChannelGridItemContent(index, channels, LocalContext.current, navController, displayMode, selectedCategory)
            }
        }
    }
}
