/*
 * A base for response beans: isValidate counts null as unusable and otherwise follows the
 * subclass's isAvailable.
 */
package com.melvinex.core.framework;

import java.io.Serializable;

/**
 * 接口数据 bean 的基类。子类覆写 isAvailable() 说明自身数据是否可用。
 */
public class DTOBaseModel implements Serializable {

    public boolean isAvailable() {
        return true;
    }

    public static boolean isValidate(DTOBaseModel model) {
        return model != null && model.isAvailable();
    }
}
