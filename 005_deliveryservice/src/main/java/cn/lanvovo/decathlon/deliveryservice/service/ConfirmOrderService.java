/*
 * Contract for confirming a delivery order with the caller's account and admin numbers.
 */
package cn.lanvovo.decathlon.deliveryservice.service;

import cn.lanvovo.decathlon.deliveryservice.bo.ConfirmOrderBO;

public interface ConfirmOrderService {

    void confirmOrder(ConfirmOrderBO confirmOrderBO, String acctId, Integer admimNo);
}
