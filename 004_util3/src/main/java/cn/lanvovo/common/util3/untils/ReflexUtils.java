/*
 * Collects an object's instance field values by reflection, walking from the given class up
 * through its superclasses and stopping before Object.
 */
package cn.lanvovo.common.util3.untils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 反射工具
 */
public class ReflexUtils {

    /**
     * 获取对象在clazz及其所有父类中声明的字段值(静态字段除外)
     */
    public static Object[] getAllFieldValue(Object obj, Class clazz) {
        List<Object> values = new ArrayList<>();
        // Subclass fields come first, then each superclass's, each in getDeclaredFields order; a
        // null clazz gives an empty array.
        for (Class current = clazz; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    // obj must be an instance of every class walked, or get throws
                    // IllegalArgumentException.
                    field.setAccessible(true);
                    values.add(field.get(obj));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return values.toArray();
    }
}
