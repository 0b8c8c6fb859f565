// Stand-in for the ad service's banner: no ad SDK here, only a box that shows where the banner stands.
package com.example.xfim.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun AdmobBanner(modifier: Modifier = Modifier) {
    Box(modifier.height(50.dp).background(Color(0xFFFFE082)), contentAlignment = Alignment.Center) {
        Text("Reclamă", color = Color.Black)
    }
}
