/*
 * Runs the whole activity under Robolectric with a Compose rule. The tests check the bottom tabs,
 * the TV tab's channel list, category filter and display toggle, and the player's stepping and
 * stream. The TV tests read live data from the channel server at the default address, and
 * waitForText polls because loading finishes off the main thread. The h1000dp qualifier gives a
 * tall screen, so the lazy grid composes all eight channel cells at once.
 */
package com.example.xfim

import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.example.xfim.ui.navigation.Screen
import com.example.xfim.ui.navigation.bottomNavItems
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalTime

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class MainActivityTest {
    /**
     * The rule launches MainActivity fresh for each test.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * isSelectable limits the match to selectable nodes such as the bar's tab, so a headline with
     * the same text is not matched.
     */
    private fun tab(title: String) = rule.onNode(hasText(title) and isSelectable())

    /**
     * Polls for up to 10 000 ms. Substring matching lets a programme line such as "10:00 Fotbal"
     * satisfy a wait for Fotbal.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The left edge in root coordinates tells grid from list: in a grid the second channel sits
     * right of the first, and in a list both start at the same x.
     */
    private fun left(node: SemanticsNodeInteraction) = node.fetchSemanticsNode().boundsInRoot.left

    private fun openTvTab() {
        tab(Screen.Tv.title).performClick()
        waitForText("Canal Unu")
    }

    private fun videoUrl(): String? {
        // Walks the view tree depth first from the decor view and returns the first VideoView, the
        // one AndroidView hosts.
        fun find(view: View): VideoView? = view as? VideoView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // Robolectric's shadow records the URI passed to setVideoURI, so the test reads the stream
        // address without any playback.
        return shadowOf(find(rule.activity.window.decorView)).videoURIString
    }

    @Test
    fun startShowsTheFiveTabs() {
        listOf("Acasă", "Explorează", "TV", "Biblioteca mea", "Setări").forEach { tab(it).assertExists() }
    }

    @Test
    fun eachTabOpensItsScreenAndShowsSelected() {
        // Iterating bottomNavItems means a tab added there is checked without editing the test.
        bottomNavItems.forEach { screen ->
            tab(screen.title).performClick()
            rule.onNode(hasText(screen.title) and isSelected()).assertExists()
            // The TV tab has no headline, so its Toate category tab proves it opened. Every other
            // tab shows its title twice, in the bar and as the headline.
            if (screen == Screen.Tv) rule.onNodeWithText("Toate").assertExists()
            else rule.onAllNodesWithText(screen.title).assertCountEquals(2)
            // The banner must show on every tab screen.
            rule.onNodeWithText("Reclamă").assertExists()
        }
    }

    @Test
    fun tvTabListsNarrowsAndSwitchesDisplayMode() {
        openTvTab()
        listOf("Canal Unu", "Știri Non-Stop", "Sport Total", "Arena", "Junior", "Mozaic", "Ritm", "Local")
            .forEach { rule.onNodeWithText(it).assertExists() }

        assertTrue(left(rule.onNodeWithText("Știri Non-Stop")) > left(rule.onNodeWithText("Canal Unu")))
        rule.onNodeWithText("Listă").performClick()
        assertEquals(left(rule.onNodeWithText("Canal Unu")), left(rule.onNodeWithText("Știri Non-Stop")))
        rule.onNodeWithText("Grilă").assertExists()

        // performScrollTo brings the Sport tab into view inside the scrollable row before the
        // click.
        rule.onNodeWithText("Sport").performScrollTo().performClick()
        rule.onNodeWithText("Sport Total").assertExists()
        rule.onNodeWithText("Arena").assertExists()
        // Canal Unu and Local are not in Sport, so the filter drops them.
        rule.onNodeWithText("Canal Unu").assertDoesNotExist()
        rule.onNodeWithText("Local").assertDoesNotExist()
    }

    @Test
    fun tvPlayerStaysWithinTheCategoryAndPlaysTheChannel() {
        openTvTab()
        rule.onNodeWithText("Listă").performClick()
        rule.onNodeWithText("Sport").performScrollTo().performClick()
        rule.onNodeWithText("Sport Total").performClick()
        val now = LocalTime.now().hour
        // The expected title depends on the hour and must match the sport-total guide on the
        // server: 6–13 gives Fotbal, 14–21 gives Tenis, anything else gives Rezumate. At 15:xx,
        // for example, it waits for Tenis.
        waitForText(if (now in 6..13) "Fotbal" else if (now in 14..21) "Tenis" else "Rezumate")
        rule.onNodeWithText("Sport Total").assertExists()
        // The player screen shows no banner.
        rule.onNodeWithText("Reclamă").assertDoesNotExist()
        assertEquals("http://127.0.0.1:8080/live/sport-total.m3u8", videoUrl())

        // Next goes from Sport Total to Arena, the other Sport channel, and the video view gets
        // Arena's stream.
        rule.onNodeWithText("Următor").performClick()
        rule.onNodeWithText("Arena").assertExists()
        assertEquals("http://127.0.0.1:8080/live/arena.m3u8", videoUrl())
        // From the last Sport channel, next wraps to the first one instead of going on to Junior.
        rule.onNodeWithText("Următor").performClick()
        rule.onNodeWithText("Sport Total").assertExists()

        rule.onNodeWithContentDescription("Înapoi").performClick()
        // Back returns to the TV tab still in list mode, since the toggle reads Grilă.
        rule.onNodeWithText("Grilă").assertExists()
    }
}
