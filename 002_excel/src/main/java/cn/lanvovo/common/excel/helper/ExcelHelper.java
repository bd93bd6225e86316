/*
 * Finds the fields a class declares itself that carry @Excel and sorts them by ascending order to
 * give the column sequence; inherited fields are not included.
 */
package cn.lanvovo.common.excel.helper;

import cn.lanvovo.common.excel.annotation.Excel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ExcelHelper {

    /**
     * 按order排序的带@Excel注解的字段, clazz为null时返回空列表
     */
    public static List<Field> getDeclaredFieldsOrder(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        if (clazz == null) {
            return fields;
        }
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(Excel.class)) {
                fields.add(field);
            }
        }
        // The sort is stable, so fields with equal orders keep the order getDeclaredFields
        // returned, which the JVM does not fix.
        fields.sort(Comparator.comparingInt(field -> field.getAnnotation(Excel.class).order()));
        return fields;
    }
}
