package app.server

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 앱이 foreground / background 로 전환될 때 [callback] 을 호출한다.
 */
class ForegroundTracker(
    private val callback: (LifecycleState) -> Unit,
) : Application.ActivityLifecycleCallbacks {

    private var startedCount = 0

    // 화면 회전 등으로 인한 재생성은 background로 처리하지 않음
    private var configurationChangeOccurred = false

    enum class LifecycleState {
        FOREGROUND,
        BACKGROUND
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // 액티비티 생성 자체는 활성화와 무관
    }

    override fun onActivityStarted(activity: Activity) {
        // Counts started activities: 0 to 1 means entering foreground, 1 to 0 means leaving it.
        startedCount++

        // 첫 번째로 시작된 액티비티이면서, 설정 변경으로 인한 재시작이 아닌 경우에만 foreground로 처리
        if (startedCount == 1 && !configurationChangeOccurred) {
            callback(LifecycleState.FOREGROUND)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Updated on every stop, so a rotation's stop suppresses BACKGROUND and the following
        // start suppresses FOREGROUND.
        configurationChangeOccurred = activity.isChangingConfigurations
        startedCount--

        // 모든 액티비티가 중지됨(백그라운드 전환) && 설정 변경에 의한 중지가 아닌 경우에만 background로 처리
        if (startedCount == 0 && !configurationChangeOccurred) {
            callback(LifecycleState.BACKGROUND)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
}
