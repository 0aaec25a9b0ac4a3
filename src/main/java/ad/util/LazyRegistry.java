package ad.util;

import ad.log.AdLogger;

import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Static holder of lazily created shared objects; each provider runs on the first getValue call,
 * and the Kotlin lazy default synchronizes that first creation.
 */
public abstract class LazyRegistry {

    public static final AdLogger logger = new AdLogger(LazyRegistry.class);

    public static String getPackageName() {
        // The cast assumes the package-name provider yields a String; any other type throws
        // ClassCastException here.
        return (String) packageNameLazy.getValue();
    }

    /**
     * The host app's package name.
     */
    public static String appName() {
        return getPackageName();
    }

    /**
     * The device's current default locale.
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static final Lazy packageNameLazy = LazyKt.lazy(PackageNameProvider.INSTANCE);

    public static final Lazy appVersionLazy = LazyKt.lazy(AppVersionProvider.INSTANCE);

    public static final Lazy deviceModelLazy = LazyKt.lazy(DeviceModelProvider.INSTANCE);

    public static final Lazy osVersionLazy = LazyKt.lazy(SdkVersionProvider.INSTANCE);

}
