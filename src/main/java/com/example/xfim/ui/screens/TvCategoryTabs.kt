/*
 * Emits one tab per category and marks a tab selected when its name equals the current selection.
 * A click goes to the view model, which updates the selection state this composable reads back on
 * the next recomposition.
 */
package com.example.xfim.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.sp

/**
 * Composable pentru rândul de Tabs cu categorii.
 */
@Composable
fun TvCategoryTabs(
    categories: List<String>,
    viewModel: TvViewModel,
    selectedCategory: State<String>
) {
    categories.forEach { category ->
        // Evităm realocarea lambdei la fiecare recompoziție.
        val isSelected = selectedCategory.value == category
        // Keyed on the view model and the category, so each tab keeps the same click lambda across
        // recompositions.
        val onTabClick = remember(viewModel, category) {
            { viewModel.selectCategory(category) }
        }
        
        Tab(
            selected = isSelected,
            onClick = onTabClick,
            text = { 
                Text(
                    text = category, 
                    color = if (isSelected) MaterialTheme.colorScheme.onSurface 
                            else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                    fontSize = 14.sp
                )
            }
        )
    }
}
