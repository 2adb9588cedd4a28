/*
 * Defines a template cache that stores and looks up configs and entities by template entity name
 * and module. It has a no-argument closeDiskCache and a per-module closeDiskCache.
 */
package com.galdetix.business.dynamic.imp;

import com.galdetix.business.dynamic.entity.DynamicTemplateConfig;
import com.galdetix.business.dynamic.entity.DynamicTemplateEntity;

/**
 * 动态模板缓存：按模块保存和读取模板配置与模板实体
 */
public interface IDynamicCache {

    /**
     * Returns a boolean result for the store; the meaning of false is left to the implementation.
     */
    boolean cacheConfig(String templateEntityName, DynamicTemplateConfig templateConfig);

    boolean cacheTemplateData(String templateEntityName, DynamicTemplateEntity templateEntity);

    void closeDiskCache();

    void deleteCache(String module);

    /**
     * Lookups take both the entity name and the module.
     */
    DynamicTemplateConfig getConfig(String templateEntityName, String module);

    DynamicTemplateEntity getTemplateEntity(String templateEntityName, String module);

    DynamicTemplateEntity obtainTemplateEntity(String templateEntityName, String moduleCode);

    void closeDiskCache(String moduleCode);
}
