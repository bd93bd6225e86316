/*
 * Names the messaging exchanges for order confirmation, pickup notification and comment
 * notification, and each one is the prefix of its matching queue name in QueueNameDefine.
 */
package cn.lanvovo.common.util3.constant;

public class ExchangeNameDefine {
    /**
     * 确认订单 交换机
     */
    public static final String DECATHLON_ORDER_CONFIRM_EX = "strung.orderconfirm";
    /**
     * 取拍通知 交换机
     */
    public static final String DECATHLON_TAKE_NOTIFY_EX = "strung.takenotify";
    /**
     * 评论通知 交换机
     */
    public static final String DECATHLON_COMMENT_NOTIFY_EX = "strung.commentnotify";

}
