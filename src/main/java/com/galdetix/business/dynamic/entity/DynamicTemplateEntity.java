/*
 * Plain data holder for one template: name, module, md5, file path and its JSON text.
 */
package com.galdetix.business.dynamic.entity;

/**
 * 模板实体：名字、所属模块、md5、模板文件路径和读出的 json 内容
 */
public class DynamicTemplateEntity {

    public String name;

    public String module;

    public String md5;

    public String path;

    public String jsonData;
}
