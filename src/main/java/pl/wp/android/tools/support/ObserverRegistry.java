/*
 * Keeps one process-wide list of observers through weak references, so registering an object does
 * not keep it alive. register and unregister both lock on the list, prune references whose objects
 * were collected, and then compare entries by identity. Because of that, one object appears in the
 * list at most once.
 */
package pl.wp.android.tools.support;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ObserverRegistry {
    private static ObserverRegistry instance = null;
    private static ArrayList<WeakReference<Observer>> observers;
    private static Handler handler;

    /**
     * Created on first call; the class lock stops two threads from both creating an instance.
     */
    public static ObserverRegistry getInstance() {
        if (instance == null) {
            synchronized (ObserverRegistry.class) {
                if (instance == null) {
                    instance = new ObserverRegistry();
                }

            }
        }
        return instance;
    }

    private ObserverRegistry() {
        // The constructor assigns the static fields, so every caller shares them through the
        // single instance.
        observers = new ArrayList<WeakReference<Observer>>();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Collects cleared entries first and removes them afterwards, since removing inside the
     * for-each loop would throw ConcurrentModificationException. Callers hold the lock on
     * observers.
     */
    private void removeCleared() {
        ArrayList<WeakReference<Observer>> toRemove = new ArrayList<WeakReference<Observer>>();
        for (WeakReference<Observer> observerWeakReference : observers) {
            if (observerWeakReference.get() == null) {
                toRemove.add(observerWeakReference);
            }
        }
        observers.removeAll(toRemove);
    }

    public void unregister(Observer observer) {
        synchronized (observers) {
            removeCleared();
            for (WeakReference<Observer> observerWeakReference : observers) {
                Observer reference = observerWeakReference.get();
                if (reference != null) {
                    if (reference == observer) {
                        // Stops right after the removal, so the loop never advances over the
                        // changed list.
                        observers.remove(observerWeakReference);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Uses ==, so it returns false for an object already listed, while two distinct but equal
     * objects are both added.
     */
    public boolean register(Observer observer) {
        Observer reference;
        synchronized (observers) {
            removeCleared();
            for (WeakReference<Observer> observerWeakReference : observers) {
                reference = observerWeakReference.get();
                if (reference != null) {
                    if (reference == observer) {
                        return false;
                    }
                }
            }

            observers.add(new WeakReference<Observer>(observer));
            return true;
        }
    }
}
