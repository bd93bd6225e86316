package cn.lanvovo.common.util3.constant;

/**
 * wechat config;
 */
public class ConfigVO {

    /**
     * wechat mini appid;
     */
    public static String miniAppid = "YOUR_MINI_APP_ID";

}
