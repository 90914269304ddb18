/*
 * Keeps one shared registry of download observers. Listeners are added or removed, and
 * notifyObserver hands the same DownInfo to each registered listener in the order they were added.
 * getInstance creates the single instance lazily on its first call and returns that same object
 * afterwards.
 */
package com.beltevan.morin.ObserverListener;

import com.beltevan.morin.OnlineMusic.DownInfo;

import java.util.ArrayList;
import java.util.List;

public class DownObserverManager implements DownSubjectListener{

    private static DownObserverManager observerManager = null;
    public static DownObserverManager getInstance(){
        if (observerManager == null){
            synchronized (DownObserverManager.class){
                if (observerManager == null){
                    observerManager = new DownObserverManager();
                }
            }
        }
        return observerManager;
    }
    /**
     * Duplicates are allowed, so a listener added twice is notified twice, and remove drops only
     * the first matching entry.
     */
    private List<DownObserverListener> list = new ArrayList<>();

    @Override
    public void add(DownObserverListener listener) {
        list.add(listener);
    }

    @Override
    public void notifyObserver(DownInfo downInfo) {
        for (DownObserverListener listener:list) {
            listener.DownObserverUpData(downInfo);
        }
    }

    @Override
    public void remove(DownObserverListener listener) {
        list.remove(listener);
    }

}
