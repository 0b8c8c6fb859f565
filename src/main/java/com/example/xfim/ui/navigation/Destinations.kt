/*
 * Gives the Home, Explore, My library, Settings, movie detail and player routes one composable
 * each. All of them are drawn by ScreenTitle as one headline with 16 dp padding.
 */
package com.example.xfim.ui.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

// Of these screens the app holds only their routes, so each shows its title.

@Composable
private fun ScreenTitle(title: String) {
    Text(title, style = MaterialTheme.typography.headlineMedium, modifier = Modifier.padding(16.dp))
}

/**
 * The UI test counts each tab's title twice on screen, once in the bar and once here. A headline
 * that stops using Screen's title breaks that check.
 */
@Composable
fun homeDestination(navController: NavController) = ScreenTitle(Screen.Home.title)

@Composable
fun exploreDestination(navController: NavController) = ScreenTitle(Screen.Explore.title)

@Composable
fun myLibraryDestination(navController: NavController) = ScreenTitle(Screen.MyLibrary.title)

@Composable
fun settingsDestination(navController: NavController) = ScreenTitle(Screen.Settings.title)

/**
 * Movie detail and player have no title in Screen, so their text is fixed here.
 */
@Composable
fun movieDetailDestination(navController: NavController) = ScreenTitle("Detalii film")

@Composable
fun playerDestination() = ScreenTitle("Player")
