/*
 * Hosts the app's navigation graph and the bottom bar that switches between its top-level tabs.
 * AppNavHost maps each route to a destination function and sets the slide-and-fade transitions.
 * AppBottomBar reads the current back stack entry to decide which tab is highlighted and whether
 * the ad banner is shown. Tapping a tab navigates through the same NavController that the host is
 * bound to. The icon and label helpers share one colour rule, so each item's icon and text always
 * highlight together.
 */
package com.example.xfim.ui.navigation

import android.content.res.Configuration
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument
import com.example.xfim.ui.screens.AdmobBanner

/**
 * These names must match the placeholders in the route strings for Navigation to bind the values
 * to the declared arguments.
 */
const val GENRE_KEY = "genre"
const val CATEGORY_KEY = "category"
const val YEAR_KEY = "year"

/**
 * The list order is the order of the tabs in the bar.
 */
val bottomNavItems = listOf(
    Screen.Home,
    Screen.Explore,
    Screen.Tv,
    Screen.MyLibrary,
    Screen.Settings
)

@Composable
fun AppNavHost(navController: NavHostController) {

    // Forward navigation slides the new screen in from 1000 px to the right while the old one
    // leaves 1000 px to the left, over 400 ms with a fade. Popping reverses both directions, so
    // going back visibly moves the other way.
    NavHost(
        navController = navController,
        startDestination = Screen.Home.route,
        modifier = Modifier.background(MaterialTheme.colorScheme.background),
        enterTransition = {
            slideInHorizontally(tween(400), initialOffsetX = { 1000 }) + fadeIn()
        },
        exitTransition = {
            slideOutHorizontally(tween(400), targetOffsetX = { -1000 }) + fadeOut()
        },
        popEnterTransition = {
            slideInHorizontally(tween(400), initialOffsetX = { -1000 }) + fadeIn()
        },
        popExitTransition = {
            slideOutHorizontally(tween(400), targetOffsetX = { 1000 }) + fadeOut()
        }
    ) {

        composable(Screen.Home.route) {
           homeDestination(navController)
        }

        // When the genre is missing from the route it reads as null. When the year is missing it
        // reads as -1.
        composable(
            route = Screen.Explore.route,
            arguments = listOf(
                navArgument(GENRE_KEY) { type = NavType.StringType; nullable = true },
                navArgument(YEAR_KEY)  { type = NavType.IntType; defaultValue = -1 }
            )
        ) {
            exploreDestination(navController)
        }

        composable(Screen.Tv.route) {
            tvDestination(navController)
        }

        composable(Screen.MyLibrary.route) {
            myLibraryDestination(navController)
        }

        composable(Screen.Settings.route) {
            settingsDestination(navController)
        }

        // movieId has no default and is not nullable, so a route without it cannot reach this
        // screen.
        composable(
            route = Screen.MovieDetail.route,
            arguments = listOf(navArgument("movieId") { type = NavType.IntType })
        ) {
            movieDetailDestination(navController)
        }

        composable(
            route = Screen.Player.route,
            arguments = listOf(navArgument("movieId") { type = NavType.IntType })
        ) {
            playerDestination()
        }

        // The TV player requires movieId but accepts a missing category as null.
        composable(
            route = Screen.TvPlayer.route,
            arguments = listOf(
                navArgument("movieId") { type = NavType.IntType },
                navArgument(CATEGORY_KEY) { type = NavType.StringType; nullable = true }
            )
        ) {
            tvPlayerDestination(navController)
        }
    }
}

@Composable
fun AppBottomBar(navController: NavController) {
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Observing the entry as state recomposes the bar on every navigation, which keeps the
    // selection and the banner in step with the screen shown.
    val navBackStack by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStack?.destination?.route
    
    // With no entry yet, the route is null, so no ad is shown. Any route beginning with "player"
    // or "tv_player" also hides the banner.
    val showAd = currentRoute != null && !currentRoute.startsWith("player") && !currentRoute.startsWith("tv_player")
    
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (showAd) {
            AdmobBanner(modifier = Modifier.fillMaxWidth())
        }
        
        NavigationBar(
            modifier = if (isLandscape) Modifier.height(56.dp) else Modifier,
            containerColor = MaterialTheme.colorScheme.surface,
        ) {
            // Only the part before "?" is compared, so a route pattern such as "name?arg={arg}"
            // matches a current route "name?arg=x". Routes starting with "movie_detail" leave
            // every tab unselected.
            bottomNavItems.forEach { screen ->
                val isSelected = currentRoute != null && currentRoute.startsWith(screen.route.substringBefore("?")) && !currentRoute.startsWith("movie_detail")

                // remember is called inside the loop and keyed by call position. It stays tied to
                // the right tab only because the list is fixed; reordering it would move focus
                // state between tabs.
                val interactionSource = remember { MutableInteractionSource() }
                val isFocused = interactionSource.collectIsFocusedAsState()

                NavigationBarItem(
                    // An item is also shown as selected while it has focus
                    selected = isSelected || isFocused.value, 
                    onClick = {
                        val routeToNavigate = if (screen is Screen.Explore) {
                            // Explore is entered through createRoute() with no arguments instead
                            // of its route pattern.
                            screen.createRoute()
                        } else {
                            screen.route
                        }

                        navController.navigate(routeToNavigate) {
                            // Popping to the start destination keeps the back stack to that
                            // destination plus the chosen tab, so switching tabs never piles up
                            // screens. The popped screens' state is saved.
                            popUpTo(navController.graph.findStartDestination().id) {
                                saveState = true
                            }
                            // This prevents a second copy of the tab when it is already on top.
                            launchSingleTop = true
                            // The saved state is not restored, so a tab reached from the bar
                            // starts fresh.
                            restoreState = false
                        }
                    },
                    icon = { bottomBarIcon(screen, isSelected, isFocused) },
                    label = { bottomBarLabel(screen, isLandscape, isSelected, isFocused) },
                    colors = NavigationBarItemDefaults.colors(
                        indicatorColor = MaterialTheme.colorScheme.tertiary.copy(alpha = 0.1f),
                    ),
                    interactionSource = interactionSource
                )
            }
        }
    }
}

@Composable
fun bottomBarIcon(screen: Screen, isSelected: Boolean, isFocused: State<Boolean>) {
    // A screen with a null icon draws no icon. The icon has no content description.
    screen.icon?.let { Icon(it, contentDescription = null, tint = bottomBarColor(isSelected || isFocused.value)) }
}

@Composable
fun bottomBarLabel(screen: Screen, isLandscape: Boolean, isSelected: Boolean, isFocused: State<Boolean>) {
    // The landscape bar is 56 dp high and shows the icons alone.
    if (!isLandscape) {
        Text(screen.title, color = bottomBarColor(isSelected || isFocused.value))
    }
}

/**
 * Selected or focused items use the primary colour; all others use onSurfaceVariant.
 */
@Composable
private fun bottomBarColor(highlighted: Boolean) =
    if (highlighted) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
