/*
 * Turns the update server's JSON, parsed by Gson into CustomResult, into an XUpdate UpdateEntity,
 * and records in myVar.isNewVersion whether the installed app is current. An update is reported
 * only when the server sets hasUpdate and its versionCode is strictly greater than the installed
 * one.
 */
package com.beltevan.morin.http;

import com.beltevan.morin.main.mainMyFragment;
import com.beltevan.morin.myClass.myApplication;
import com.beltevan.morin.myClass.myVar;
import com.google.gson.Gson;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

//解析更新服务器返回的json
public class CustomUpdateParser implements IUpdateParser {
    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        CustomResult result = new Gson().fromJson(json, CustomResult.class);
        // The installed version code arrives as a string and is parsed; a non-numeric value
        // throws, and parseJson passes that on to its caller.
        int versionCode = Integer.parseInt(mainMyFragment.getAppVersionCode(myApplication.getContextObject()));
        //服务器版本不比当前新，就是最新版本
        if (result == null || !result.hasUpdate || result.versionCode <= versionCode) {
            // Example: installed 12 and server 12 give no update, as does server 13 with hasUpdate
            // false.
            myVar.isNewVersion = true;
            return new UpdateEntity().setHasUpdate(false);
        }
        // Reached only when the server offers a higher code, such as 13 against an installed 12.
        myVar.isNewVersion = false;
        return new UpdateEntity()
                .setHasUpdate(true)
                .setIsIgnorable(result.isIgnorable)
                .setVersionCode(result.versionCode)
                .setVersionName(result.versionName)
                .setUpdateContent(result.updateLog)
                .setDownloadUrl(result.apkUrl)
                .setSize(result.apkSize);
    }
}
