/*
 * Single shared hub that keeps registered ObserverListeners and forwards each notifyObserver call,
 * with its state and isUpData values, to every listener in the order they were added. getInstance
 * uses double-checked locking to create the one instance lazily.
 */
package com.beltevan.morin.ObserverListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局唯一的播放状态订阅管理器
 */
public class ObserverManager implements SubjectListener {

    private static ObserverManager observerManager = null;
    public static ObserverManager getInstance() {
        if (observerManager == null) {
            synchronized (ObserverManager.class) {
                if (observerManager == null) {
                    observerManager = new ObserverManager();
                }
            }
        }
        return observerManager;
    }
    private List<ObserverListener> list = new ArrayList<>();

    @Override
    public void add(ObserverListener listener) {
        // Duplicates are allowed; a listener added twice is called twice per notification.
        list.add(listener);
    }

    @Override
    public void notifyObserver(int state, boolean isUpData) {
        for (ObserverListener listener : list) {
            listener.observerUpData(state, isUpData);
        }
    }

    @Override
    public void remove(ObserverListener listener) {
        // Removes only the first matching entry.
        list.remove(listener);
    }

}
