/*
 * Predicate over items of type T: true keeps the item, false drops it.
 */
package com.quavavia.sdklib.comm;

/**
 * 内容过滤，返回true表示需要该内容
 */
public interface IContentFilter<T> {
    boolean filter(T content);
}
