// 替身(stand-in): XUpdate 的 IUpdateParser，应用实现它把更新地址返回的文本解析成 UpdateEntity。
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdateParser {
    UpdateEntity parseJson(String json) throws Exception;
}
