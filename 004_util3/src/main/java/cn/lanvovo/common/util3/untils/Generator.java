/*
 * Contract for sources that hand out one value per next() call.
 */
package cn.lanvovo.common.util3.untils;

/**
* 生成器类接口
*/
public interface Generator<T> {
    T next();
}
