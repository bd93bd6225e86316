/*
 * Integer scene codes, 1 for mini program and 2 for official account, and both can be reassigned.
 */
package cn.lanvovo.common.util3.constant;

public class ScenTypeConstant {
    /**
     * 小程序
     */
    public static Integer MINI_APP = 1;

    /**
     * 公众号
     */
    public static Integer PUBLIC_ACCOUNT = 2;
}
