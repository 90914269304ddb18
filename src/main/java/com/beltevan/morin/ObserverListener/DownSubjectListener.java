/*
 * Contract for a registry that adds and removes download observers and passes a DownInfo to them.
 */
package com.beltevan.morin.ObserverListener;

import com.beltevan.morin.OnlineMusic.DownInfo;

public interface DownSubjectListener {

    void add(DownObserverListener listener);

    void remove(DownObserverListener listener);

    void notifyObserver(DownInfo downInfo);
}
