package ad.util;

import ad.log.AdLogger;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Static holder of lazily created shared objects; each provider runs on the first getValue call,
 * and the Kotlin lazy default synchronizes that first creation.
 */
public abstract class LazyRegistry {

    public static final AdLogger logger = new AdLogger(LazyRegistry.class);

    public static String getSessionId() {
        // The cast assumes the session-id provider yields a String; any other type throws
        // ClassCastException here.
        return (String) lazySessionId.getValue();
    }

    public static final Lazy lazyInit = LazyKt.lazy(InitProvider.INSTANCE);

    public static final Lazy lazyConfig = LazyKt.lazy(ConfigProvider.INSTANCE);

    public static final Lazy lazySessionId = LazyKt.lazy(SessionIdProvider.INSTANCE);

    public static final Lazy lazyTimer = LazyKt.lazy(TimerProvider.INSTANCE);

    public static final Lazy lazyTracker = LazyKt.lazy(TrackerProvider.INSTANCE);

    public static final Lazy lazyNetwork = LazyKt.lazy(NetworkProvider.INSTANCE);

    public static final Lazy lazyStorage = LazyKt.lazy(StorageProvider.INSTANCE);

    public static final Lazy lazyCache = LazyKt.lazy(CacheProvider.INSTANCE);

    public static final Lazy lazyAds = LazyKt.lazy(AdsProvider.INSTANCE);

    public static final Lazy lazyEvents = LazyKt.lazy(EventsProvider.INSTANCE);

    public static final Lazy lazyLoader = LazyKt.lazy(LoaderProvider.INSTANCE);

    public static final Lazy lazyPolicy = LazyKt.lazy(PolicyProvider.INSTANCE);

    public static final Lazy lazyMetrics = LazyKt.lazy(MetricsProvider.INSTANCE);

    public static final Lazy lazyUser = LazyKt.lazy(UserProvider.INSTANCE);

    public static final Lazy lazyRouter = LazyKt.lazy(RouterProvider.INSTANCE);

    public static final Lazy lazyFormatter = LazyKt.lazy(FormatterProvider.INSTANCE);

    public static final Lazy lazyScheduler = LazyKt.lazy(SchedulerProvider.INSTANCE);

    public static final Lazy lazyValidator = LazyKt.lazy(ValidatorProvider.INSTANCE);

}
