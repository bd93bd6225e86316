/*
 * Contract for a one-way conversion from a source S to a T.
 */
package cn.lanvovo.common.excel.convert;

/**
 * 类型转换接口
 */
public interface Converter<S, T> {

    T convert(S source);
}
