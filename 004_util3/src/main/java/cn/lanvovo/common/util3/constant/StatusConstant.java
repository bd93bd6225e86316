package cn.lanvovo.common.util3.constant;

/**
 * 审核状态
 *
 */
public class StatusConstant {

    /**
     *审核字段通过
     */
    public static Integer SUCCESS = 0;

    /**
     *审核字段不通过
     */
    public static Integer FAIL = 1;
}
