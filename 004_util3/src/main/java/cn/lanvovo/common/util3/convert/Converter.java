package cn.lanvovo.common.util3.convert;

public abstract interface Converter<S, T> {

	/**
	 * One call maps one S to one T; the interface sets no rule for null.
	 */
	public abstract T convert(S source);
}
