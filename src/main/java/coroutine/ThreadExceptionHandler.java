/*
 * Coroutine exception handler that writes each uncaught throwable to the owning ScopedLauncher's
 * logger, tagged as an error, an exception or another throwable, without rethrowing it.
 */
package coroutine;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ThreadExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public final ScopedLauncher owner;

    /**
     * Passing the handler key to the superclass is what lets a coroutine context find this element
     * as its exception handler.
     */
    public ThreadExceptionHandler(CoroutineExceptionHandler.Key key, ScopedLauncher launcher) {
        super(key);
        owner = launcher;
    }

    @Override
    public void handleException(CoroutineContext coroutineContext, Throwable throwable) {
        // Error goes first, then Exception; anything else lands in the final branch.
        if (throwable instanceof Error) {
            owner.logger.log("BackgroundThreadExecutor error, " + throwable);
        } else if (throwable instanceof Exception) {
            owner.logger.log("BackgroundThreadExecutor exception, " + throwable);
        } else {
            owner.logger.log("BackgroundThreadExecutor throwable " + throwable);
        }
    }
}
