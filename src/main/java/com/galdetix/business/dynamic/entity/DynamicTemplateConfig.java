/*
 * Plain data holder for a template's module, its zip md5 and its version code.
 */
package com.galdetix.business.dynamic.entity;

/**
 * 模板配置：所属模块、模板压缩包的 md5 和版本号
 */
public class DynamicTemplateConfig {

    public String module;

    public String zipMd5;

    public long versionCode;
}
