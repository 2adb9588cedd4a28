/*
 * Serializable model holding one knowledge entry, with index name, title and content.
 */
package com.zalrevio.module.weather.lifeindex.dto;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 一条生活指数小知识：所属指数名、标题和正文
 */
public class DTOLivingIndexKnowledge extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private String indexName;
    private String title;
    private String content;
}
