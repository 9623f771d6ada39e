package app.ui

import androidx.activity.OnBackPressedCallback
import app.webview.FinishActivityAction
import com.zendelio.module.webview2.CcWebView
import com.zendelio.order.jeonju.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.Logger

/**
 * 입력: 웹뷰 뒤로가기 버튼에 대한 액션.
 * 출력: 없음
 * 기능: 웹뷰에서 뒤로가기 버튼이 눌렸을때 동작을 실행한다.
 * @param webView 뒤로가기 버튼이 눌렸을때 동작을 수행할 대상.
 * @param baseUrl 뒤로가기 버튼에 의해 웹뷰가 이동해야 하는 페이지의 주소.
 * @param onBack 웹뷰의 모든 페이지를 종료하였을때 수행할 액션.
 */
class WebViewBackPressedCallback(
    private val webView: CcWebView,
    private val baseUrl: String,
    private val onBack: FinishActivityAction
) : OnBackPressedCallback(true) {

    var handled: Boolean = false
    var canShowMessage = true

    override fun handleOnBackPressed() {
        // While handled is true, back presses are ignored.
        if (handled) {
            return
        }
        val currentUrl = webView.url ?: ""
        // Urls without "mypage" or "order", or with history, go back; otherwise the base url is
        // loaded.
        if (!currentUrl.contains("mypage") && !currentUrl.contains("order") || webView.canGoBack()) {
            if (!webView.goBackOrClose()) {
                // With nothing to go back to, the first press shows a message; another press
                // within 2 seconds runs onBack.
                if (canShowMessage) {
                    Logger.showMessage(R.string.backpressed_message)
                    canShowMessage = false
                    GlobalScope.launch {
                        delay(2000)
                        canShowMessage = true
                    }
                } else {
                    onBack()
                }
            }
        } else {
            webView.loadUrl(baseUrl)
        }

    }
}
