package com.galdetix.bigdatalog.log2345.util.json;

/**
 * 标记可按字段存成 JSON 的对象（SdkPreferences 用 Gson 读写其字段）
 */
public interface IJsonAble {
}
