/*
 * Marks a field, at runtime, as a spreadsheet column with a title and a sort position.
 */
package cn.lanvovo.common.excel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 导出列: name为标题, order为列的先后
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Excel {

    String name();

    /**
     * Fields that leave this unset all tie at 0, and ExcelHelper sorts them ascending.
     */
    int order() default 0;
}
