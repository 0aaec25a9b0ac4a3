/*
 * Coroutine exception handler that logs each uncaught throwable through the owning
 * SingleThreadDispatcher's logger, with a message prefix chosen by the throwable's kind. It only
 * logs and does not rethrow.
 */
package coroutine;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class BackgroundExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public final SingleThreadDispatcher owner;
    public BackgroundExceptionHandler(CoroutineExceptionHandler.Key key, SingleThreadDispatcher launcher) {
        super(key);
        owner = launcher;
    }
    @Override
    public void handleException(CoroutineContext coroutineContext, Throwable throwable) {
        // Error is checked before Exception; any other Throwable subclass reaches the last branch,
        // whose message has no comma.
        if (throwable instanceof Error) {
            owner.logger.log("Background error, " + throwable);
        } else if (throwable instanceof Exception) {
            owner.logger.log("Background exception, " + throwable);
        } else {
            owner.logger.log("Background throwable " + throwable);
        }
    }
}
