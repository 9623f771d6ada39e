/*
 * Shows a web page inside the app. The load_url argument is displayed in urlText and loaded into
 * the web view, whose page callbacks keep the URL and title texts current.
 */
package browser.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dialog.ActionViewClickListener
import app.ui.binding.BrowserBinding
import base.BaseFragment
import com.zendelio.order.jeonju.R

/**
 * 브라우저를 띄우는 화면
 */
class BrowserFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; the page callbacks, which can fire
     * later, skip the texts once it is null.
     */
    var binding: BrowserBinding? = null
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.browser_fragment, container, false)
        binding = BrowserBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without the argument, an empty string is shown and loaded.
        val url = arguments?.getString("load_url") ?: ""
        binding!!.urlText.text = url

        // Finishes the hosting BrowserActivity.
        val onCloseClickListener = ActionViewClickListener(4, this)

        binding!!.closeButton.setOnClickListener(onCloseClickListener)
        // Long-pressing the web view opens this fragment's context menu.
        registerForContextMenu(binding!!.webView)

        binding!!.webView.run {
            progressBar = binding!!.progressBar
            // Each newly started page replaces the shown URL.
            setPageStarted { pageUrl ->
                binding?.urlText?.text = pageUrl
            }

            // Inside run, title is the web view's own title for the finished page.
            setPageFinished { _ ->
                binding?.titleText?.text = title
            }
        }
        binding!!.webView.loadUrl(url)
    }
}
