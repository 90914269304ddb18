/*
 * Keeps a public static list of activities that add and remove themselves; any caller can read or
 * change the shared list directly.
 */
package com.beltevan.morin.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

//活动管理器
public class ActivityCollector {
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        // Removes one matching entry; an activity not in the list is ignored.
        activities.remove(activity);
    }
}
