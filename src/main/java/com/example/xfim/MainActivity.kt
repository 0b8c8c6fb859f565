/*
 * Sets up the whole app as one Compose tree inside a Material theme. One navigation controller is
 * shared by the bottom bar and the nav host, so a tap in the bar changes the screen the host
 * shows. The Scaffold's inner padding is applied to the Box around the host, which keeps every
 * screen clear of the bar.
 */
package com.example.xfim

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import androidx.navigation.compose.rememberNavController
import com.example.xfim.ui.navigation.AppBottomBar
import com.example.xfim.ui.navigation.AppNavHost

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                // rememberNavController keeps the same controller across recompositions, so the
                // bar and the host stay in step.
                val navController = rememberNavController()
                Scaffold(bottomBar = { AppBottomBar(navController) }) { padding ->
                    Box(Modifier.padding(padding)) {
                        AppNavHost(navController)
                    }
                }
            }
        }
    }
}
