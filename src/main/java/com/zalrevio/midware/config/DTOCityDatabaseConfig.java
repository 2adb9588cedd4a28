/*
 * Parsed city database version number and download url from the cloud config.
 */
package com.zalrevio.midware.config;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 城市库的云控版本：有新版本时从 url 下载
 */
public class DTOCityDatabaseConfig extends DTOBaseModel {

    private int version;

    private String url;
}
