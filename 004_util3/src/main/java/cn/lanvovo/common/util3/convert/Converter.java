/*
 * Generic single-method contract that turns a source value of type S into a T.
 */
package cn.lanvovo.common.util3.convert;

public interface Converter<S, T> {

	T convert(S source);
}
