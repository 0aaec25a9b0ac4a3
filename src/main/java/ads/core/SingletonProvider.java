/*
 * Creates one shared AdropCore on first request and stores it in AdropCore.instance.
 */
package ads.core;

public final class SingletonProvider {
    public final AdropCore getInstance() {
        AdropCore adCore;
        // The unlocked read skips locking once created; the re-check inside the lock stops two
        // threads from both constructing.
        if ((adCore = AdropCore.instance) == null) {
            synchronized (this) {
                if((adCore = AdropCore.instance) == null) {
                    adCore = new AdropCore();
                    AdropCore.instance = adCore;
                }
            }
        }
        return adCore;
    }
}
