package coroutine

import ad.log.AdLogger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * SupervisorJob 기반 스코프에서 코루틴을 실행하는 런처입니다.
 *
 * - 예외는 CoroutineExceptionHandler 를 통해 로깅만 수행합니다.
 */
class ScopedLauncher {
    @JvmField
    internal val logger = AdLogger(ScopedLauncher::class.java)

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        logger.log("Caught exception at UI scope: $throwable")
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later launch calls still
     * run after an earlier block throws.
     */
    private val scope = CoroutineScope(SupervisorJob())

    /**
     * 코루틴을 실행합니다.
     *
     * - SupervisorJob 기반 스코프에서 실행
     * - 예외는 CoroutineExceptionHandler 를 통해 처리
     */
    fun launch(runnable: suspend () -> Unit) {
        // The handler only logs; an exception escaping runnable ends that coroutine and nothing is
        // rethrown.
        scope.launch(exceptionHandler) {
            runnable()
        }
    }
}
