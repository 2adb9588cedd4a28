package com.zalrevio;

/**
 * 标记接口：实现它的类不参与混淆，类名和成员名保持原样（供反射、H5 调用）
 */
public interface INoProguard {
}
