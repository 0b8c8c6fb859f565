/*
 * Draws the player for one channel: a back button, any error from TvPlayerViewModel, the channel's
 * name and programme lines, a VideoView for its stream, and buttons that step to the previous or
 * next channel. The view model decides which channel is current. This screen only collects its
 * channel and errorMessage flows and forwards taps, so one step swaps the name, the guide and the
 * stream in a single recomposition. Until a channel arrives, only the back button, any error and
 * the step buttons show.
 */
package com.example.xfim.ui.navigation

import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.xfim.ui.screens.TvPlayerViewModel
import com.example.xfim.ui.screens.TvProgramLines

@Composable
fun tvPlayerDestination(navController: NavController) {
    // The back-stack entry hands movieId and category to the view model's SavedStateHandle.
    val viewModel: TvPlayerViewModel = viewModel()
    // Reading .value during composition makes each new channel from the flow recompose the column.
    val channel = viewModel.channel.collectAsState().value

    Column(Modifier.fillMaxSize().padding(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // In the tests this returns to the TV tab, whose list mode is still set afterwards.
        IconButton(onClick = { navController.popBackStack() }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Înapoi")
        }
        viewModel.errorMessage.collectAsState().value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        if (channel != null) {
            Text(channel.name, style = MaterialTheme.typography.headlineSmall)
            TvProgramLines(channel)
            // A new programme guide keeps the video; another channel sets the stream again.
            key(channel.id) {
                // factory runs once for each key value, so setVideoURI and start run only when the
                // channel id changes. 16 / 9f is float division, about 1.78, so a 360 dp wide view
                // is about 202 dp tall.
                AndroidView(
                    factory = { VideoView(it).apply { setVideoURI(Uri.parse(channel.streamUrl)); start() } },
                    modifier = Modifier.fillMaxWidth().aspectRatio(16 / 9f)
                )
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The model applies the wrap and the category bounds; the tests check that steps stay
            // within Sport.
            Button(onClick = viewModel::goToPreviousChannel) { Text("Anterior") }
            Button(onClick = viewModel::goToNextChannel) { Text("Următor") }
        }
    }
}
