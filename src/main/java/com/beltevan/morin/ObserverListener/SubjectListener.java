/*
 * Contract for registering ObserverListener callbacks and passing a state and flag to them.
 */
package com.beltevan.morin.ObserverListener;

public interface SubjectListener {

    void add(ObserverListener listener);

    void remove(ObserverListener listener);

    void notifyObserver(int state,boolean isUpData);
}
