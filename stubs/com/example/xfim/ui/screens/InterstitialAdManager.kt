// Stand-in for the ad service's interstitial ads: no ad can load here, so the callback runs at once.
package com.example.xfim.ui.screens

import android.app.Activity

object InterstitialAdManager {
    fun showAd(activity: Activity?, onAdDismissed: () -> Unit) {
        onAdDismissed()
    }
}
