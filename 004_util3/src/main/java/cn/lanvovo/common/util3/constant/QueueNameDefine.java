/*
 * Names the queues for order confirmation, pickup notification and comment notification, and each
 * one is its ExchangeNameDefine exchange name with the same fixed suffix appended.
 */
package cn.lanvovo.common.util3.constant;

public class QueueNameDefine {
    /**
     * 确认订单 队列
     */
    public static final String DECATHLON_ORDER_CONFIRM = "strung.orderconfirm.decathlon.notify";
    /**
     * 取拍通知 队列
     */
    public static final String DECATHLON_TAKE_NOTIFY = "strung.takenotify.decathlon.notify";
    /**
     * 评论通知 队列
     */
    public static final String DECATHLON_COMMENT_NOTIFY = "strung.commentnotify.decathlon.notify";
}
