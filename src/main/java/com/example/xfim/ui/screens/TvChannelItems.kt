/*
 * Draws the channel cells for both TV display modes, plus the programme lines used by both cells
 * and by the player. A list item is a clickable full-width row: the name takes the spare width and
 * the guide sits at its end. A grid item is a clickable card with the name above the guide.
 */
package com.example.xfim.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.xfim.data.TvChannel

/**
 * Programul curent și următorul al canalului, acolo unde se cunosc.
 */
@Composable
fun TvProgramLines(channel: TvChannel) {
    Column {
        // Each line shows the start time and title, for example 10:00 Baschet. A null programme
        // leaves its line out, so a channel without a guide shows only its name.
        channel.currentProgram?.let { Text("${it.start} ${it.title}", style = MaterialTheme.typography.bodyMedium) }
        channel.nextProgram?.let {
            // The next programme is drawn smaller and in onSurfaceVariant, so it reads as
            // secondary to the current one.
            Text("${it.start} ${it.title}", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
fun TvChannelListItem(channel: TvChannel, onClick: () -> Unit) {
    // clickable comes before padding, so the whole padded row takes the tap, not only the text.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text(channel.name, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        TvProgramLines(channel)
    }
}

@Composable
fun TvChannelGridItem(channel: TvChannel, onClick: () -> Unit) {
    // The padding is outside the card, so it spaces the cards without enlarging their tap area.
    Card(onClick = onClick, modifier = Modifier.padding(8.dp)) {
        Column(Modifier.padding(12.dp)) {
            Text(channel.name, fontWeight = FontWeight.Bold)
            TvProgramLines(channel)
        }
    }
}
