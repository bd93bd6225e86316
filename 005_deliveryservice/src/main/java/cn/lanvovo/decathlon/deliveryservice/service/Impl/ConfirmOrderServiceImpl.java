/*
 * Confirms a delivery order inside one transaction on the txManager manager. It loads the booking
 * order and the delivery booking that share one bookingNo and writes the receiver details to the
 * booking order. It then copies the confirmation data onto the delivery booking, moves it to
 * UNPAID, inserts one purchase detail row per goods line and logs a CONFIRM tracker entry. Any
 * BusinessException thrown along the way rolls back every write made before it.
 */
package cn.lanvovo.decathlon.deliveryservice.service.Impl;

import cn.lanvovo.common.rediskey.util.RedisGeneratedKey;
import cn.lanvovo.common.util3.exception.BusinessException;
import cn.lanvovo.common.util3.exception.ExceptionCode;
import cn.lanvovo.decathlon.deliveryservice.bo.ConfirmOrderBO;
import cn.lanvovo.decathlon.deliveryservice.bo.GoodsBO;
import cn.lanvovo.decathlon.deliveryservice.dao.BookingOrderMapper;
import cn.lanvovo.decathlon.deliveryservice.dao.DeliveryBookingMapper;
import cn.lanvovo.decathlon.deliveryservice.dao.DeliveryTrackerMapper;
import cn.lanvovo.decathlon.deliveryservice.dao.PurchaseItemDetailMapper;
import cn.lanvovo.decathlon.deliveryservice.domain.BookingOrder;
import cn.lanvovo.decathlon.deliveryservice.domain.DeliveryBooking;
import cn.lanvovo.decathlon.deliveryservice.domain.DeliveryTracker;
import cn.lanvovo.decathlon.deliveryservice.domain.PurchaseItemDetail;
import cn.lanvovo.decathlon.deliveryservice.enums.OperationTypeEnum;
import cn.lanvovo.decathlon.deliveryservice.enums.OperatorTypeEnum;
import cn.lanvovo.decathlon.deliveryservice.enums.OrderStatusEnum;
import cn.lanvovo.decathlon.deliveryservice.service.ConfirmOrderService;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ConfirmOrderServiceImpl implements ConfirmOrderService {

    private static final Logger logger = LoggerFactory.getLogger(ConfirmOrderServiceImpl.class);

    @Autowired
    BookingOrderMapper bookingOrderMapper;

    @Autowired
    DeliveryBookingMapper deliveryBookingMapper;

    @Autowired
    PurchaseItemDetailMapper purchaseItemDetailMapper;

    @Autowired
    DeliveryTrackerMapper deliveryTrackerMapper;

    @Autowired
    RedisTemplate redisTemplate;

    /**
     * Both rows must already exist under the same bookingNo; if either is missing, the call aborts
     * with DELEVERY_ORDER_NOT_EXIST before anything is written.
     */
    @Override
    @Transactional(transactionManager = "txManager")
    public void confirmOrder(ConfirmOrderBO confirmOrderBO, String acctId, Integer adminNo) {
        Integer bookingNo = confirmOrderBO.getBookingNo();
        BookingOrder bookingOrder = bookingOrderMapper.selectByPrimaryKey(bookingNo);
        if (bookingOrder == null) {
            logger.error("confirm delivery order failed, Caused BY: order bookingNo NOT exists");
            throw new BusinessException(ExceptionCode.DELEVERY_ORDER_NOT_EXIST);
        }
        DeliveryBooking deliveryBooking = deliveryBookingMapper.selectByPrimaryKey(bookingNo);
        if (deliveryBooking == null) {
            logger.error("confirm delivery order failed, Caused BY: delivery bookingNo NOT exists");
            throw new BusinessException(ExceptionCode.DELEVERY_ORDER_NOT_EXIST);
        }
        String customerComment = confirmOrderBO.getCustomerComment();
        // A null comment keeps the stored one, while receiver, phone and membership id are always
        // overwritten, even with null.
        if (customerComment != null) {
            bookingOrder.setCustomerComment(customerComment);
        }
        bookingOrder.setUpdatetime(new Date());
        bookingOrder.setReceiver(confirmOrderBO.getReceiver());
        bookingOrder.setReceiverPhone(confirmOrderBO.getReceiverPhone());
        bookingOrder.setMembershipId(confirmOrderBO.getMembershipId());
        bookingOrderMapper.updateByPrimaryKey(bookingOrder);

        // The derived values are set on the BO first because the property copy below reads them
        // from it; the millisecond count becomes a Date that reaches the delivery booking only
        // through that copy.
        confirmOrderBO.setDeliveryDate(new Date(confirmOrderBO.getDeliveryDateMs()));
        confirmOrderBO.setConfirmTime(new Date());
        // Installation fees are stored as the JSON text of the list, so two items become a
        // two-element JSON array; an empty or null list leaves installFee as the BO already held
        // it.
        if (confirmOrderBO.getInstallationList() != null && confirmOrderBO.getInstallationList().size() != 0) {
            confirmOrderBO.setInstallFee(JSON.toJSONString(confirmOrderBO.getInstallationList()));
        }
        // Likewise, a non-null deliverGoods is serialised to JSON text as deliveryFee; when it is
        // null, deliveryFee keeps the BO's existing value.
        if(confirmOrderBO.getDeliverGoods()!=null){
            confirmOrderBO.setDeliveryFee(JSON.toJSONString(confirmOrderBO.getDeliverGoods()));
        }
        try {
            // Copies every property readable on the BO onto the same-named writable property of
            // the entity; all three reflection failures map to DELIVERY_SYSTEM.
            PropertyUtils.copyProperties(deliveryBooking, confirmOrderBO);
        } catch (IllegalAccessException e) {
            logger.error("confirm delivery order IllegalAccessException info :[{}]", e.getMessage());
            throw new BusinessException(ExceptionCode.DELIVERY_SYSTEM);
        } catch (InvocationTargetException e) {
            logger.error("confirm delivery order InvocationTargetException info :[{}]", e.getMessage());
            throw new BusinessException(ExceptionCode.DELIVERY_SYSTEM);
        } catch (NoSuchMethodException e) {
            logger.error("confirm delivery order NoSuchMethodException info :[{}]", e.getMessage());
            throw new BusinessException(ExceptionCode.DELIVERY_SYSTEM);
        }

        // Status is set after the copy so that no same-named property on the BO can replace it.
        deliveryBooking.setStatus(OrderStatusEnum.UNPAID.getStatus());
        int row = deliveryBookingMapper.updateConfirmSelective(deliveryBooking);
        // Zero updated rows means the mapper's update condition did not match, reported as
        // NOT_UNCONFIRM_STATUS; BusinessException is unchecked, so the transaction also undoes the
        // booking order update above.
        if (row == 0) {
            logger.error("confirm delivery order failed, Caused BY: order's status is not for confirming");
            throw new BusinessException(ExceptionCode.NOT_UNCONFIRM_STATUS);
        }
        // Each goods line becomes a new detail row tied to this bookingNo; bookingNo and the id
        // are set after the copy, so values from the goods line cannot replace them.
        for (GoodsBO goodsBO : confirmOrderBO.getGoodsList()) {
            PurchaseItemDetail purchaseItemDetail = new PurchaseItemDetail();
            try {
                PropertyUtils.copyProperties(purchaseItemDetail, goodsBO);
                purchaseItemDetail.setBookingNo(bookingNo);
                // Each goods line takes the next id of its own Redis counter, so no two lines of
                // any bookings share one.
                purchaseItemDetail.setPurchasedodrId(RedisGeneratedKey.getGenerateKey(redisTemplate, "purchasedodr_id_lock", "purchasedodr_id"));
            } catch (IllegalAccessException e) {
                logger.error("confirm delivery order IllegalAccessException info :[{}]", e.getMessage());
                throw new BusinessException(ExceptionCode.DELIVERY_SYSTEM);
            } catch (InvocationTargetException e) {
                logger.error("confirm delivery order InvocationTargetException info :[{}]", e.getMessage());
                throw new BusinessException(ExceptionCode.DELIVERY_SYSTEM);
            } catch (NoSuchMethodException e) {
                logger.error("confirm delivery order NoSuchMethodException info :[{}]", e.getMessage());
                throw new BusinessException(ExceptionCode.DELIVERY_SYSTEM);
            }
            // If a later line fails, the lines already inserted are rolled back together with the
            // status change.
            purchaseItemDetailMapper.insertSelective(purchaseItemDetail);
        }

        // Records that the operator identified by adminNo, of account type, performed the CONFIRM
        // step at the current time.
        DeliveryTracker deliveryTracker = new DeliveryTracker();
        deliveryTracker.setBookingNo(bookingNo);
        deliveryTracker.setCreationTime(new Date());
        deliveryTracker.setOperatorNo(adminNo);
        deliveryTracker.setOperatorType(OperatorTypeEnum.ACCOUNT.getType());
        deliveryTracker.setStatus(OperationTypeEnum.CONFIRM.getType());
        deliveryTrackerMapper.insert(deliveryTracker);
    }
}
