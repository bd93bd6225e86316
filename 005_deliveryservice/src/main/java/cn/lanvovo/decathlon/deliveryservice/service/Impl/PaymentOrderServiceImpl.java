/*
 * Records payment of a delivery order in one transaction on the txManager manager. It checks that
 * the booking order and delivery booking for the bookingNo exist, stores the paying membership id,
 * moves the delivery booking to UNHANDOVER with a pay time through a conditional update, and adds
 * a PAYOVER tracker entry. It follows the confirm step, which leaves the delivery booking in
 * UNPAID.
 */
package cn.lanvovo.decathlon.deliveryservice.service.Impl;

import cn.lanvovo.common.util3.exception.BusinessException;
import cn.lanvovo.common.util3.exception.ExceptionCode;
import cn.lanvovo.decathlon.deliveryservice.dao.BookingOrderMapper;
import cn.lanvovo.decathlon.deliveryservice.dao.DeliveryBookingMapper;
import cn.lanvovo.decathlon.deliveryservice.dao.DeliveryTrackerMapper;
import cn.lanvovo.decathlon.deliveryservice.dao.PurchaseItemDetailMapper;
import cn.lanvovo.decathlon.deliveryservice.domain.BookingOrder;
import cn.lanvovo.decathlon.deliveryservice.domain.DeliveryBooking;
import cn.lanvovo.decathlon.deliveryservice.domain.DeliveryTracker;
import cn.lanvovo.decathlon.deliveryservice.enums.OperationTypeEnum;
import cn.lanvovo.decathlon.deliveryservice.enums.OperatorTypeEnum;
import cn.lanvovo.decathlon.deliveryservice.enums.OrderStatusEnum;
import cn.lanvovo.decathlon.deliveryservice.service.PaymentOrderService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PaymentOrderServiceImpl implements PaymentOrderService {
    private static final Logger logger = LoggerFactory.getLogger(PaymentOrderServiceImpl.class);

    @Autowired
    BookingOrderMapper bookingOrderMapper;

    @Autowired
    DeliveryBookingMapper deliveryBookingMapper;

    @Autowired
    PurchaseItemDetailMapper purchaseItemDetailMapper;

    @Autowired
    DeliveryTrackerMapper deliveryTrackerMapper;

    @Override
    @Transactional(transactionManager = "txManager")
    public void payOrder(Integer bookingNo, String membershipId, Integer adminNo) {
        BookingOrder bookingOrder = bookingOrderMapper.selectByPrimaryKey(bookingNo);
        if (bookingOrder == null) {
            logger.error("payOrder failed, Caused by : order bookingNo: [{}] NOT exists ", bookingNo);
            throw new BusinessException(ExceptionCode.DELEVERY_ORDER_NOT_EXIST);
        }
        DeliveryBooking deliveryBooking = deliveryBookingMapper.selectByPrimaryKey(bookingNo);
        if (deliveryBooking == null) {
            logger.error("payOrder failed, Caused by : delivery bookingNo: [{}] NOT exists ", bookingNo);
            throw new BusinessException(ExceptionCode.DELEVERY_ORDER_NOT_EXIST);
        }
        // The membership id replaces the stored one even when null; this write is undone if the
        // status update below fails.
        bookingOrder.setMembershipId(membershipId);
        bookingOrder.setUpdatetime(new Date());
        bookingOrderMapper.updateByPrimaryKey(bookingOrder);

        // Status and pay time are set on the loaded entity and written by updatePayOver.
        deliveryBooking.setStatus(OrderStatusEnum.UNHANDOVER.getStatus());
        deliveryBooking.setPayTime(new Date());
        int result = deliveryBookingMapper.updatePayOver(deliveryBooking);
        // Zero affected rows is reported as NOT_UNPAID_STATUS; being unchecked, the exception
        // rolls back the membership change above.
        if (result == 0) {
            logger.error("payOrder failed, Caused by : bookingNo: [{}] status error ", bookingNo);
            throw new BusinessException(ExceptionCode.NOT_UNPAID_STATUS);
        }

        // Logs the PAYOVER step against adminNo as an account-type operator, timestamped now.
        DeliveryTracker deliveryTracker = new DeliveryTracker();
        deliveryTracker.setBookingNo(bookingNo);
        deliveryTracker.setCreationTime(new Date());
        deliveryTracker.setOperatorNo(adminNo);
        deliveryTracker.setOperatorType(OperatorTypeEnum.ACCOUNT.getType());
        deliveryTracker.setStatus(OperationTypeEnum.PAYOVER.getType());
        deliveryTrackerMapper.insert(deliveryTracker);
    }
}
