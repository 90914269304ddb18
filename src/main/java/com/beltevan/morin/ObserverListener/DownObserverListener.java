/*
 * Callback that receives a DownInfo each time download observers are notified.
 */
package com.beltevan.morin.ObserverListener;

import com.beltevan.morin.OnlineMusic.DownInfo;

public interface DownObserverListener {

     void DownObserverUpData(DownInfo downInfo);
}
