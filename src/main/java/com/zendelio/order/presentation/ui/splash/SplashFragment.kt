/*
 * Runs the splash screen: it loads splash data, wires the view model's update-message and
 * startup-check events to handlers, and then plays the current splash as a bundled video or loads
 * it as an image. Video completion and error, and image loading, are reported to listener objects
 * that receive this fragment. resolveDeepLinkUrl picks a start url from the launching intent, push
 * extras, a Firebase Dynamic Link or the view model's fallback. buildUrl makes that url absolute
 * and adds OS and app version parameters. baseUrl is lateinit and must be set before buildUrl is
 * called.
 */
package com.zendelio.order.presentation.ui.splash

import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.core.net.toUri
import androidx.fragment.app.viewModels
import base.BaseFragment
import binding.SplashBinding
import com.bumptech.glide.Glide
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.Firebase
import app.event.EventObserver
import inject.AppSpec
import inject.SplashType
import splash.MarkReadyAction
import splash.SplashViewModel
import splash.SplashCompletionListener
import splash.SplashErrorListener
import splash.SplashStartupCheck
import splash.UpdateMessageHandler
import app.task.TaskResumer
import app.ui.DrawableTarget
import url.CcUrlBuilder
import util.toJsonMap
import kotlin.coroutines.suspendCoroutine

class SplashFragment : BaseFragment() {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    private val viewModel: SplashViewModel by viewModels()
    private var _binding: SplashBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so callbacks arriving after the view is gone
     * must not read it.
     */
    private val binding get() = _binding!!
    lateinit var appSpec: AppSpec
    lateinit var baseUrl: String

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SplashBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onDestroyView() {
        // Releasing the binding keeps the fragment from holding the destroyed view hierarchy.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.loadSplashData()
        viewModel.updateMessage.observe(
            viewLifecycleOwner,
            EventObserver(UpdateMessageHandler(this))
        )
        viewModel.startupCheck.observe(
            viewLifecycleOwner,
            EventObserver(SplashStartupCheck(this))
        )
        viewModel.checkSplashState()

        // current() gives a splash type and a resource id, and the id becomes an android.resource
        // uri under this app's package.
        val (type, res) = viewModel.splashStore.current()
        val uri = "android.resource://${context?.packageName}/$res".toUri()
        if (type == SplashType.VIDEO) {
            binding.videoView.apply {
                setVideoURI(uri)
                setOnCompletionListener(SplashCompletionListener(this@SplashFragment))
                setOnErrorListener(SplashErrorListener(this@SplashFragment))
                // setAudioFocusRequest exists only from API 26; AUDIOFOCUS_NONE lets the splash
                // video play without taking audio focus from other apps.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
                }
            }.start()
        } else {
            // Any type other than VIDEO is treated as an image, and MarkReadyAction is told the
            // outcome of the Glide load.
            Glide.with(binding.imageView)
                .load(uri)
                .listener(DrawableTarget(MarkReadyAction(this@SplashFragment)))
                .into(binding.imageView)
        }
    }

    // Looks for a start url in the app link, then the push extras, then a Firebase Dynamic Link;
    // otherwise falls back to the view model's url.
    suspend fun resolveDeepLinkUrl(): String? {
        val intent = activity?.intent
        val uri = intent?.data
        // Only an app link whose authority is link is consulted, and its url query parameter takes
        // priority over every other source.
        if (uri != null && uri.authority == "link") {
            uri.getQueryParameter("url")?.let { return it }
        }
        intent?.extras?.let { bundle ->
            val data = bundle.getString("data")
            // Push extras pair a type with data: for type url the data is the url, and for type
            // json the data is parsed and its url key is read; any other type yields null.
            val url = when (bundle.getString("type")) {
                "url"  -> data
                "json" -> data.toJsonMap()?.get("url") as String?
                else   -> null
            }
            if (url != null) return url
        }
        // runCatching absorbs any failure of the dynamic-link lookup, including requireActivity
        // throwing when the fragment is detached, so the method falls through to the fallback url.
        runCatching {
            // The coroutine stays suspended until TaskResumer resumes it with the completed
            // Firebase task's result.
            val linkData = suspendCoroutine<PendingDynamicLinkData?> { continuation ->
                Firebase.dynamicLinks.getDynamicLink(requireActivity().intent)
                    .addOnCompleteListener(TaskResumer(continuation))
            }
            if (linkData?.link != null) return linkData.link.toString()
        }
        return viewModel.fallbackUrl
    }

    fun buildUrl(url: String, appVersion: String): String {
        // An http or https url passes through unchanged; anything else is appended directly to
        // baseUrl with no separator added.
        val fullUrl = if (URLUtil.isNetworkUrl(url)) url else "$baseUrl$url"
        return CcUrlBuilder(fullUrl).apply {
            addParameter("osver",  Build.VERSION.RELEASE)
            addParameter("appver", appVersion)
        }.toString()
    }
}
