/*
 * Formats playback times as text using Locale.US, so the digits stay ASCII under any device
 * locale.
 */
package com.beltevan.morin.Uitl;

import java.util.Locale;

//时间转换
public class ConvertorTime {

    /**
     * 毫秒转 mm:ss，分钟可超过59，如 75:00
     */
    public static String timeParse(long ms) {
        // Negative input shows as 00:00, and leftover milliseconds are dropped, so 59999 gives
        // 00:59.
        long s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * 秒转歌词时间 mm:ss.xx，如 12.5 → 00:12.50
     */
    public static String msecToTime(double time) {
        // Rounds to hundredths first: 75.256 becomes 7526, then 7526 / 6000 = 1, 75 % 60 = 15 and
        // 7526 % 100 = 26, giving 01:15.26.
        long cs = Math.round(time * 100);
        return String.format(Locale.US, "%02d:%02d.%02d", cs / 6000, cs / 100 % 60, cs % 100);
    }
}
