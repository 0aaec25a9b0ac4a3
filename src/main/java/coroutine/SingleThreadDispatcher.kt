package coroutine

import ad.log.AdLogger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

/**
 * 단일 백그라운드 스레드에서 작업을 직렬 실행하기 위한 디스패처입니다.
 *
 * - 하나의 백그라운드 스레드를 전용으로 사용
 * - 예외는 CoroutineExceptionHandler 를 통해 로깅만 수행
 */
internal class SingleThreadDispatcher(klass: Class<*>) {
    @JvmField
    internal val logger = AdLogger(klass)

    /**
     * One thread backs every execute call, so blocks start in submission order and never run in
     * parallel.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        logger.log("Caught exception at background scope: $throwable")
    }

    /**
     * 단일 백그라운드 스레드에서 블록을 실행합니다.
     *
     * - Executors.newSingleThreadExecutor() 기반
     * - 블록에서 발생한 예외는 잡아서 로깅
     */
    fun execute(runnable: suspend () -> Unit) {
        // A fresh scope per call has no shared Job, so one failing block never cancels another.
        val scope = CoroutineScope(dispatcher)
        scope.launch(exceptionHandler) {
            try {
                runnable()
            } catch (e: Throwable) {
                logger.log("Caught exception in execute: $e")
            }
        }
    }
}
