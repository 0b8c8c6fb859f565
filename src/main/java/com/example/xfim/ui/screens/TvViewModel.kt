/*
 * Loads TV channels from the repository, exposes the subset that matches the chosen category, and
 * adds now/next programme data to channels as it arrives. The full list is the single source, and
 * every change to it or to the selected category rebuilds the filtered list through
 * filterByCategory. loadChannels fetches the list and filters it, then starts per-channel EPG
 * requests that each patch one channel and filter again.
 */
package com.example.xfim.ui.screens

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.xfim.data.TvChannel
import com.example.xfim.data.TvProgram
import com.example.xfim.data.network.MovieRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TvViewModel(application: Application) : AndroidViewModel(application) {
    private val movieRepository = MovieRepository()
    
    private val _allChannels = MutableStateFlow<List<TvChannel>>(emptyList())
    private val _filteredChannels = MutableStateFlow<List<TvChannel>>(emptyList())
    val filteredChannels: StateFlow<List<TvChannel>> = _filteredChannels.asStateFlow()
    
    /**
     * filterByCategory treats Toate as showing every channel, and it is also the first entry in
     * categories.
     */
    private val _selectedCategory = MutableStateFlow("Toate")
    val selectedCategory = _selectedCategory.asStateFlow()

    // Lista categoriilor fixe
    val categories = listOf("Toate", "Generale", "Știri", "Sport", "Filme", "Copii", "Diverse", "Muzică")

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    init {
        loadChannels()
    }

    fun loadChannels() {
        viewModelScope.launch {
            _isLoading.value = true
            _errorMessage.value = null
            try {
                Log.d("TvViewModel", "Începem încărcarea listei de canale...")
                val channels = movieRepository.getTvChannels()
                _allChannels.value = channels
                // Filtering with the current selection keeps a category that was chosen before the
                // load finished.
                filterByCategory(_selectedCategory.value)
                
                // Pornim încărcarea EPG pentru fiecare canal în fundal
                loadEpgForChannels(channels)
            } catch (e: Exception) {
                Log.e("TvViewModel", "Eroare la încărcarea listei: ${e.message}")
                _errorMessage.value = "Eroare de conexiune."
            }
            // Reached after both success and failure, while EPG requests launched above may still
            // be running.
            _isLoading.value = false
        }
    }

    private fun loadEpgForChannels(channels: List<TvChannel>) {
        // Launches an independent coroutine for each channel, so one slow or failing channel does
        // not hold back the others; 50 channels means 50 requests in flight.
        channels.forEach { channel ->
            viewModelScope.launch {
                try {
                    val (now, next) = movieRepository.getEpgForChannel(channel.slug)
                    // When both programmes are null, the channel is left unchanged.
                    if (now != null || next != null) {
                        updateChannelWithEpg(channel.id, now, next)
                    }
                } catch (e: Exception) {
                    Log.e("TvViewModel", "EPG indisponibil pentru ${channel.slug}")
                }
            }
        }
    }

    private fun updateChannelWithEpg(channelId: Int, now: TvProgram?, next: TvProgram?) {
        // Replaces only the matching channel with a copy. viewModelScope runs on the main
        // dispatcher and this function does not suspend, so concurrent EPG updates do not
        // overwrite each other.
        _allChannels.value = _allChannels.value.map {
            if (it.id == channelId) it.copy(currentProgram = now, nextProgram = next) else it
        }
        filterByCategory(_selectedCategory.value)
    }

    fun selectCategory(category: String) {
        _selectedCategory.value = category
        filterByCategory(category)
    }

    private fun filterByCategory(category: String) {
        _filteredChannels.value = if (category == "Toate") {
            _allChannels.value
        } else {
            // A channel whose genres include " sport " matches Sport. A channel with no genres
            // appears only under Toate.
            _allChannels.value.filter {
                // Comparăm genurile canalului fără spații la capete și fără a ține cont de majuscule
                it.genres.any { genre -> genre.trim().equals(category, ignoreCase = true) }
            }
        }
    }
}
