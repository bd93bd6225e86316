/*
 * Null and zero-length strings count as empty; spaces do not.
 */
package cn.lanvovo.common.util3.untils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * @return null或空字符串返回true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
