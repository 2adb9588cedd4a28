package com.zalrevio.data.remote.model;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 只关心成功与否、没有数据内容的接口返回
 */
public class DTOEmptyData extends DTOBaseModel {
}
