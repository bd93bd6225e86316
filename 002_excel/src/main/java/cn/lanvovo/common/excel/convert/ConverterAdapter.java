/*
 * Keeps one shared registry of converter instances in a concurrent map, keyed by source and target
 * class names. addConvert creates and stores a converter, isSupport checks whether a pair is
 * present, and convert looks up the converter for a pair and applies it.
 */
package cn.lanvovo.common.excel.convert;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类型转换器的注册表, 按源类型与目标类型查找转换器, 全局唯一
 */
public class ConverterAdapter {

    private static final ConverterAdapter INSTANCE = new ConverterAdapter();

    private final Map<String, Converter> converters = new ConcurrentHashMap<>();

    private ConverterAdapter() {
    }

    public static ConverterAdapter getInstance() {
        return INSTANCE;
    }

    public void addConvert(Class sourceClass, Class targetClass, Class<? extends Converter> converter) {
        try {
            // A later registration for the same pair replaces the earlier instance.
            converters.put(key(sourceClass, targetClass), converter.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("converter needs a public no-argument constructor", e);
        }
    }

    public boolean isSupport(Class sourceClass, Class targetClass) {
        return converters.containsKey(key(sourceClass, targetClass));
    }

    public <T> Optional<T> convert(Class sourceClass, Class<T> targetClass, Object source) {
        Converter converter = converters.get(key(sourceClass, targetClass));
        if (converter == null) {
            return Optional.empty();
        }
        // Returns empty both when no converter is registered and when it yields null; a result
        // that is not a targetClass instance throws ClassCastException.
        return Optional.ofNullable(targetClass.cast(converter.convert(source)));
    }

    private static String key(Class sourceClass, Class targetClass) {
        // For example, Date to String gives the key "java.util.Date->java.lang.String".
        return sourceClass.getName() + "->" + targetClass.getName();
    }
}
