package com.example.xfim.ui.screens

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.example.xfim.data.TvChannel
import com.example.xfim.data.network.MovieRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TvPlayerViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    private val movieRepository = MovieRepository()

    /**
     * Accepts any saved numeric type. Construction fails if the value is missing.
     */
    private val initialChannelId: Int = checkNotNull(savedStateHandle.get<Number>("movieId")?.toInt())
    private val category: String? = savedStateHandle.get<String>("category")

    private val _channel = MutableStateFlow<TvChannel?>(null)
    val channel = _channel.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage = _errorMessage.asStateFlow()

    private var categoryChannels: List<TvChannel> = emptyList()

    init {
        loadInitialData()
    }

    private fun loadInitialData() {
        viewModelScope.launch {
            try {
                // Aducem lista de canale
                val allChannels = movieRepository.getTvChannels()

                // Calculăm filtrarea după categorie
                categoryChannels = if (category == null || category == "Toate") {
                    allChannels
                } else {
                    // Genres match after trimming and ignoring case. Null or "Toate" keeps every
                    // channel.
                    allChannels.filter { ch -> ch.genres.any { it.trim().equals(category, ignoreCase = true) } }
                }

                // Găsim canalul de start
                val startChannel = allChannels.find { it.id == initialChannelId }

                if (startChannel != null) {
                    _channel.value = startChannel
                    launch { loadEpg(startChannel.slug) }
                }
            } catch (e: Exception) {
                Log.e("TvPlayerViewModel", "Eroare inițializare: ${e.message}")
                _errorMessage.value = "Eroare de conexiune."
            }
        }
    }


    fun goToNextChannel() {
        // Stays empty until loading finishes, so earlier presses do nothing.
        if (categoryChannels.isEmpty()) return

        // Căutăm indexul canalului curent în lista FILTRATĂ
        val currentIndex = categoryChannels.indexOfFirst { it.id == _channel.value?.id }
        // Wraps past the end, so with 5 channels, index 4 goes to 0. A start channel outside the
        // filtered list gives index -1, so this picks the first channel.
        val nextIndex = (currentIndex + 1) % categoryChannels.size

        // Trecem la canalul ce urmează în lista curentă
        switchChannel(categoryChannels[nextIndex])
    }

    fun goToPreviousChannel() {
        if (categoryChannels.isEmpty()) return

        val currentIndex = categoryChannels.indexOfFirst { it.id == _channel.value?.id }
        // Dacă suntem la primul canal (index 0), salt la ultimul (categoryChannels.size - 1)
        val prevIndex = if (currentIndex <= 0) categoryChannels.size - 1 else currentIndex - 1

        // Trecem la canalul dinaintea celui curent
        switchChannel(categoryChannels[prevIndex])
    }

    private fun switchChannel(newChannel: TvChannel) {
        _channel.value = newChannel
        viewModelScope.launch {
            loadEpg(newChannel.slug)
        }
    }

    // Încarcă perechea EPG (acum, următorul) și o pune pe canalul curent
    private suspend fun loadEpg(slug: String) {
        try {
            val (today, tomorrow) = movieRepository.getEpgForChannel(slug)
            // The result is written only while its channel is still current; a late one is dropped.
            _channel.value?.takeIf { it.slug == slug }?.let {
                _channel.value = it.copy(
                    currentProgram = today,
                    nextProgram = tomorrow
                )
            }
        } catch (e: Exception) {
            Log.e("TvPlayerViewModel", "Eroare EPG: $slug")
        }
    }

}
