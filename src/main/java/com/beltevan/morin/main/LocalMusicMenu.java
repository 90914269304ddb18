/*
 * Enum with no constants whose only member is a static array of two menu labels.
 */
package com.beltevan.morin.main;

    enum LocalMusicMenu  {
    ;
    static String[] menuItems = {"扫描设置","刷新列表"};

}
