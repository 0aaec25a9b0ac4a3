package coroutine

import ad.log.AdLogger
import android.os.Handler
import java.util.concurrent.Executor

/**
 * Handler 를 Executor 인터페이스로 래핑한 클래스입니다.
 *
 * - UI 스레드로 작업을 전달하는 데 사용
 * - 예외 핸들링 포함 (runSafely)
 */
class HandlerExecutor(val handler: Handler) : Executor {
    private val logger = AdLogger(HandlerExecutor::class.java)

    /**
     * 예외 상황을 처리하며 블록을 실행합니다.
     */
    private fun runSafely(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            logger.log("uiThreadExecutor exception, $e")
        } catch (e: Error) {
            logger.log("uiThreadExecutor error, $e")
        }
    }

    /**
     * Handler 를 통해 명령을 실행합니다.
     *
     * - 현재 Handler 스레드라면 즉시 실행
     * - 다른 스레드라면 Handler 를 통해 Handler 스레드에서 실행
     */
    override fun execute(command: Runnable) {
        // delay is fixed at zero, so only the post branch is reached.
        val delay = 0L
        runSafely {
            // On the handler's own thread the command runs inline, synchronously, instead of being
            // queued behind pending messages.
            if (handler.looper.isCurrentThread) {
                command.run()
            } else {
                if (delay > 0) {
                    runSafely {
                        handler.postDelayed(command, delay)
                    }
                } else {
                    runSafely {
                        handler.post(command)
                    }
                }
            }
        }
    }
}
