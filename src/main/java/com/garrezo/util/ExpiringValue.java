/*
 * Caches a value that is reloaded lazily from a supplier once its time to live has passed; a
 * frozen flag suppresses reloads and a forced flag triggers them. setValue stores a value,
 * restarts the clock and notifies the listener, while reloads inside getValue do not notify it.
 */
package com.garrezo.util;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Keeps an object by a TTL time
 */
public class ExpiringValue<T>  {
    private final long ttlMillis;
    private final Supplier<T> loader;
    private final Consumer<T> listener;
    protected T value;
    protected long expiresAt= 0;
    private boolean frozen= false;
    private boolean forced= false;

    public ExpiringValue(long ttlMillis, Supplier<T> load, Consumer<T> listener, T value) {
        this.value = value;
        this.ttlMillis=  ttlMillis < 0 ? 0 : ttlMillis;
        this.loader= load;
        this.listener= listener;
        // With no initial value, expiresAt is 0, so the first getValue loads from the supplier.
        this.expiresAt= this.value== null ? 0 : System.currentTimeMillis() + ttlMillis;
    }

    /**
     * Creates an expiring value without an initial value
     * @param ttlMillis time to live
     * @param load a supplier of new values, or null
     * @param listener invoked when value changes
     */
    public ExpiringValue(long ttlMillis, Supplier<T> load, Consumer<T> listener) {
        this(ttlMillis,load,listener,null);
    }

    public T getValue() {
        // With a TTL of 0, every call reloads. Forced stays set after a reload, so reloading
        // continues until setForced(false) or setFrozen(true). Without a loader, an expired value
        // becomes null.
        if (!frozen && (this.forced || System.currentTimeMillis() >= expiresAt)) {
            value = loader != null ? loader.get() : null;
            expiresAt = System.currentTimeMillis() + ttlMillis;
        }
        return value;
    }

    public void setValue(T value) {
        this.value = value;
        this.expiresAt = System.currentTimeMillis() + ttlMillis;
        if(this.listener!=null) {
            this.listener.accept(this.value);
        }

    }

    public void expire() {
        // Setting expiresAt to 0 makes the next getValue reload, unless the value is frozen.
        this.expiresAt= 0;
    }
    
   /**
     * When frozen, it does not call supplier, just use available value
     * @param frozen
     */
    public void setFrozen(boolean frozen) {
        this.frozen=frozen ;
        // frozen and forced are kept mutually exclusive: setting either one to true clears the
        // other.
        if(frozen) {
            this.forced= false;
        }
    }
    
    /**
     * When forced, it always calls supplier
     * @param forced
     */
    public void setForced(boolean forced) {
        this.forced=forced ;
        if(forced) {
            this.frozen= false;
        }
    }
}
