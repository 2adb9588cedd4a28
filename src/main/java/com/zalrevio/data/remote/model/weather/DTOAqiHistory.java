/*
 * Holds a historical air-quality response's status code plus an area id the client attaches
 * afterwards. That id is transient, so Java serialization leaves it out.
 */
package com.zalrevio.data.remote.model.weather;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 历史空气质量接口返回，code 为 1 表示成功
 */
public class DTOAqiHistory extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private int code;

    /**
     * 所属城市的 areaId，由客户端在取到数据后写入
     */
    public transient String mAreaId;

    public int getCode() {
        return code;
    }
}
