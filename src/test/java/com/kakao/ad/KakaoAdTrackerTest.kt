/*
 * Drives the ad tracker under Robolectric and checks the JSON bodies it posts to the collector at
 * path /bc. Before each test it acts like a fresh process: private static start flags are reset by
 * reflection, the tracker's preferences and the billing store are emptied, and a new collector is
 * opened, which tearDown closes. Each test starts the tracker the way a release start does, then
 * polls the main looper until enough posts with the wanted HTTP status have arrived. The second
 * class checks that App.onCreate starts the tracker only when the app is not debuggable.
 */
package com.kakao.ad

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.kakao.ad.billing.BillingClient
import com.kakao.ad.billing.SkuDetails
import com.kakao.ad.core.AppContext
import com.kakao.ad.core.PrefsStore
import com.kakao.ad.core.SdkInitializer
import com.kakao.ad.net.AdTracker
import com.kakao.ad.tracker.KakaoAdTracker
import com.zendelio.order.jeonju.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import standin.HttpsStandIn
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class KakaoAdTrackerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Read from the app's resources, so every post is checked against the same track id that init
     * receives.
     */
    private val trackId = app.getString(R.string.kakao_track_id)
    /**
     * Set up again in each setUp, so requests from one test never count in another.
     */
    private lateinit var collector: HttpsStandIn

    /** The SDK's store, held by PrefsStore from the first test on (Robolectric keeps static state). */
    private val sdkPrefs
        get() = PrefsStore::class.java.getDeclaredField("pref").apply { isAccessible = true }.get(null) as SharedPreferences

    @Before
    fun setUp() {
        // Granted before the tracker starts, so its network-state checks have the permission; the
        // retry test depends on this when it watches connectivity.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        // Resetting comes before the clear on the next line, so the new start cannot find install
        // marks or cached ids left by an earlier test.
        newProcess()
        // commit writes synchronously, so the empty store is in place before releaseStart reads
        // it.
        sdkPrefs.edit().clear().commit()
        // With no SKU details for any product, a purchase has nothing to price; the purchase test
        // begins from this state.
        BillingClient.store = emptyMap()
        collector = HttpsStandIn()
    }

    @After
    fun tearDown() = collector.close()

    /** Robolectric keeps static state between runs but gives each a new Application: start the SDK afresh. */
    private fun newProcess() {
        (SdkInitializer::class.java.getDeclaredField("initialized").apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        // With tracker set to null, isInitialized reports false and releaseStart calls init again.
        KakaoAdTracker::class.java.getDeclaredField("tracker").apply { isAccessible = true }.set(null, null)
        // Points the tracker's context holder at this run's Application, because Robolectric gives
        // each run a new one.
        AppContext.context = app
    }

    /** App.onCreate in a release build, then the first activity comes to the foreground. */
    private fun releaseStart() {
        // The guard keeps init to one call per simulated process, even when releaseStart runs
        // twice in it.
        if (!KakaoAdTracker.isInitialized()) KakaoAdTracker.init(app, trackId)
        // setup takes the activity through create, start and resume, which brings an activity to
        // the foreground as a real launch does.
        Robolectric.buildActivity(Activity::class.java).setup()
    }

    /**
     * Polls up to 1000 times, idling the main looper and then sleeping 20 ms each round, so it
     * gives up after about 20 s plus idle time; the first non-null result is returned at once.
     */
    private fun <T : Any> await(what: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * Only requests with the given status count; each one must have gone to /bc, which is asserted
     * while its body is parsed.
     */
    private fun posts(status: Int = 200) =
        collector.requests.filter { it.status == status }.map { assertEquals("/bc", it.path); JSONObject(it.body) }

    /**
     * takeIf returns null until at least count posts have arrived, which keeps await polling.
     */
    private fun awaitPosts(count: Int, status: Int = 200) = await { posts(status).takeIf { it.size >= count } }

    @Test
    fun releaseStartSendsAppInstallOnceAndAppLaunch() {
        releaseStart()
        assertTrue(KakaoAdTracker.isInitialized())
        // The first start sends two events, AppInstall and AppLaunch, in either order; the check
        // compares them as a set.
        val first = awaitPosts(2)
        assertEquals(setOf("AppInstall", "AppLaunch"), first.map { it.getString("event_code") }.toSet())
        first.forEach {
            assertEquals(trackId, it.getString("track_id"))
            assertEquals(app.packageName, it.getJSONObject("site").getString("identifier"))
            assertEquals("Y", it.getJSONObject("device").getString("dnt"))
        }

        // The new process keeps the install mark in preferences, so only an AppLaunch may follow.
        newProcess()
        releaseStart()
        assertEquals("AppLaunch", awaitPosts(3)[2].getString("event_code"))
        Thread.sleep(500)
        // After waiting 500 ms there are still exactly 3 posts, so no second AppInstall arrived
        // late.
        assertEquals(3, posts().size)
    }

    @Test
    fun limitAdTrackingSendsNoAdId() {
        val now = System.currentTimeMillis()
        // Marks the app as installed so no AppInstall is sent, and caches ad id "ad-1" as not
        // limited, with the current time as the cache time.
        sdkPrefs.edit().putString("kakao-ad-tracker-installed", "Y").putString("kakao_ad_tracker_adid", "ad-1")
            .putBoolean("kakao_ad_tracker_limited", false).putLong("kakao_ad_tracker_cached_time", now).commit()
        releaseStart()
        val open = awaitPosts(1)[0]
        assertEquals("ad-1", open.getString("ad_id"))
        assertEquals("N", open.getJSONObject("device").getString("dnt"))

        // Only the limited flag changes, so the next start's post must drop ad_id and report dnt
        // as "Y".
        sdkPrefs.edit().putBoolean("kakao_ad_tracker_limited", true).commit()
        newProcess()
        releaseStart()
        val limited = awaitPosts(2)[1]
        assertTrue(limited.isNull("ad_id"))
        assertEquals("Y", limited.getJSONObject("device").getString("dnt"))
    }

    @Test
    fun failedPostIsKeptAndSentAgainWhenTheNetworkReturns() {
        // With the install mark already set, the start sends one event, and the test can follow
        // that single post.
        sdkPrefs.edit().putString("kakao-ad-tracker-installed", "Y").commit()
        collector.status = 503
        releaseStart()
        val failed = awaitPosts(1, 503)[0]
        // Waits until a receiver for connectivity changes is registered; it is what brings the
        // failed post back.
        await { shadowOf(app).registeredReceivers.find { it.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION) } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        // 30 s of looper time pass and there is still one request, so a timer alone triggers no
        // retry.
        assertEquals(1, collector.requests.size)

        collector.status = 200
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Reports Wi-Fi as connected before the broadcast on the next line, so the receiver sees a
        // live network when it runs.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val resent = awaitPosts(1)[0]
        // Compares the full bodies as strings, so the resent post must match the kept one exactly.
        assertEquals(failed.toString(), resent.toString())

        // The next start fails while Wi-Fi stays up: the new watch sees Wi-Fi on and sends it again.
        collector.status = 503
        newProcess()
        releaseStart()
        // Counts every 503 so far: the first failure plus the new start's failure make 2.
        awaitPosts(2, 503)
        collector.status = 200
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Two successful posts in total: the resend from earlier plus this start's post, resent
        // without another broadcast.
        awaitPosts(2)
    }

    @Test
    fun purchaseIsSentOnlyWhenBillingAnswersPaid() {
        KakaoAdTracker.init(app, trackId)
        val purchase = """{"productId":"coupon_10"}"""
        // The billing store is still empty, so this purchase is dropped; after 500 ms and an idle
        // looper, no request was made.
        AdTracker(trackId).trackPurchaseFromData(purchase)
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(collector.requests.isEmpty())

        // price_amount_micros of 9,900,000,000 divided by 1,000,000 gives the total_price of
        // 9900.0 asserted below.
        BillingClient.store = mapOf("inapp" to mapOf("coupon_10" to SkuDetails(
            """{"productId":"coupon_10","title":"Coupon","price_amount_micros":9900000000,"price_currency_code":"KRW"}""")))
        AdTracker(trackId).trackPurchaseFromData(purchase)
        val post = awaitPosts(1)[0]
        assertEquals("InAppPurchase", post.getString("event_code"))
        val params = post.getJSONObject("params")
        assertEquals(9900.0, params.getDouble("total_price"), 0.0)
        assertEquals("KRW", params.getString("currency"))
        assertEquals("Coupon", params.getJSONArray("products").getJSONObject(0).getString("name"))
    }
}

/** App.onCreate as the app runs it: a release start starts the tracker, a debug start doesn't. */
@RunWith(RobolectricTestRunner::class)
class KakaoAdTrackerStartTest {
    @Test
    fun onlyAReleaseStartStartsTheTracker() {
        val app = RuntimeEnvironment.getApplication()
        // Holds on entry because this class keeps the manifest's own application, whose onCreate
        // already ran as a release start.
        assertTrue(KakaoAdTracker.isInitialized())
        KakaoAdTracker::class.java.getDeclaredField("tracker").apply { isAccessible = true }.set(null, null)
        // Sets the debuggable flag, so the onCreate that follows takes the debug branch and leaves
        // the tracker unset.
        app.applicationInfo.flags = app.applicationInfo.flags or android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE
        app.onCreate()
        assertTrue(!KakaoAdTracker.isInitialized())
    }
}
