package ads.core;

public final class SingletonProvider {
    public final AdCore getInstance() {
        AdCore adCore;
        // Double-checked locking: the unlocked read skips the monitor once the instance exists,
        // and the second read under the lock stops two threads from both constructing.
        if ((adCore = AdCore.instance) == null) {
            synchronized (this) {
                if((adCore = AdCore.instance) == null) {
                    adCore = new AdCore();
                    AdCore.instance = adCore;
                }
            }
        }
        return adCore;
    }
}
