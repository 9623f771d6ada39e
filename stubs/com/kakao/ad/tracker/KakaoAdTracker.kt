// Stands in for the Kakao ad tracker SDK's entry point (com.kakao.ad.tracker.KakaoAdTracker), which is not served:
// it starts the SDK parts in com.kakao.ad (SdkInitializer, then one AdTracker) as App.onCreate asks.
package com.kakao.ad.tracker

import android.content.Context
import com.kakao.ad.core.SdkInitializer
import com.kakao.ad.net.AdTracker

object KakaoAdTracker {
    private var tracker: AdTracker? = null

    @JvmStatic
    fun isInitialized(): Boolean = tracker != null

    @JvmStatic
    @Synchronized
    fun init(context: Context, trackId: String) {
        if (tracker != null) return
        SdkInitializer.initialize(context)
        tracker = AdTracker(trackId)
    }
}
