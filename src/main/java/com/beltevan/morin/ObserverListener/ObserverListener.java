/*
 * Callback taking an int state and a flag named isUpData.
 */
package com.beltevan.morin.ObserverListener;

public interface ObserverListener {
    void observerUpData(int state,boolean isUpData);
}
