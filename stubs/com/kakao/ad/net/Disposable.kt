// Stands in for the Kakao ad tracker SDK's com.kakao.ad.net.Disposable (not served): a subscription handle.
package com.kakao.ad.net

interface Disposable {
    fun dispose()
    val isDisposed: Boolean
}
