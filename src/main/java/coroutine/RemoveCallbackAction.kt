/*
 * Cancels a pending post of the given task on the executor's handler.
 */
package coroutine

class RemoveCallbackAction(
    private val handlerExecutor: HandlerExecutor,
    private val task: Runnable
) : () -> Unit {
    override fun invoke() {
        handlerExecutor.handler.removeCallbacks(task)
    }
}
