package ads.core;

public final class SingletonProvider {
    public final Adrop2 getInstance() {
        Adrop2 adCore;
        // Double-checked locking: the unlocked read skips the monitor once the instance exists,
        // and the second read under the lock stops two threads from both constructing.
        if ((adCore = Adrop2.instance) == null) {
            synchronized (this) {
                if((adCore = Adrop2.instance) == null) {
                    adCore = new Adrop2();
                    Adrop2.instance = adCore;
                }
            }
        }
        return adCore;
    }
}
