package coroutine

/**
 * Running this only schedules task on the executor's handler after delayMs. The task itself runs
 * later on the handler's thread.
 */
class PostDelayedAction(
    private val handlerExecutor: HandlerExecutor,
    private val task: Runnable,
    private val delayMs: Long
) : Runnable {
    /**
     * Posts the task on the executor's handler after the delay.
     */
    override fun run() {
        handlerExecutor.handler.postDelayed(task, delayMs)
    }
}
