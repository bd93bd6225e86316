/*
 * Contract for recording payment of a delivery order by booking number.
 */
package cn.lanvovo.decathlon.deliveryservice.service;

public interface PaymentOrderService {
    void payOrder(Integer bookingNo, String membershidId, Integer adminNo);


}
