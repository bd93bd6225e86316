/*
 * Two jobs share the cron slots 00:00, 08:00 and 16:00. Each asks DeliveryBookingService for the
 * booking numbers that have timed out: one job covers unconfirmed bookings, the other unpaid ones.
 * Each booking is then cancelled through scheduleCancleDelivaryOrder, together with the matching
 * OrderStatusEnum status. The selection and cancellation rules live entirely in the service.
 */
package cn.lanvovo.decathlon.deliveryservice.schedule;

import cn.lanvovo.decathlon.deliveryservice.enums.OrderStatusEnum;
import cn.lanvovo.decathlon.deliveryservice.service.DeliveryBookingService;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.util.ObjectUtils;

/**
 * @Description 取消超时未确认/未支付的配送订单，每天0、8、16点执行
 * 若机器部署多台,比如两台A和B，两台会重复执行
 *
 */
@Configuration
@EnableScheduling
public class ScheduleDeliveryOrder {
	private static final Logger logger = LoggerFactory.getLogger(ScheduleDeliveryOrder.class);
	@Autowired
    private DeliveryBookingService deliveryBookingService;
 
	 /**
	  * 从0点开始，每8小时执行
	  */
	 @Scheduled(cron ="0 0 0,8,16 * * ? ")
	 public void cancleNotConfirmDeliveryOrder() {
		 logger.info("schedule cancleNotConfirmDeliveryOrder task start time :[{}] ", new Date().getTime());
		 List<Integer> bookingList=deliveryBookingService.queryTimeOutNotConfirmDeliveryOrder();
		 // ObjectUtils.isEmpty treats a null list the same as an empty one, so a null result just
		 // skips the loop.
		 if(!ObjectUtils.isEmpty(bookingList)) {
			 for(Integer bookingNo:bookingList) {
				 // There is no try/catch, so an exception on one booking ends this run. The
				 // remaining bookings wait for the next slot.
				 deliveryBookingService.scheduleCancleDelivaryOrder(bookingNo, OrderStatusEnum.UNCONFIRM.getStatus());
			 }
		 }
	 }
	 @Scheduled(cron ="0 0 0,8,16 * * ? ")
	 public void cancleNotPaymentDeliveryOrder() {
		 logger.info("schedule cancleNotPaymentDeliveryOrder task start time :[{}] ", new Date().getTime());
		 List<Integer> bookingList=deliveryBookingService.queryTimeOutNotPaymentDeliveryOrder();
		 if(!ObjectUtils.isEmpty(bookingList)) {
			 for(Integer bookingNo:bookingList) {
				 // Same loop as the unconfirmed job, but it passes the UNPAID status.
				 deliveryBookingService.scheduleCancleDelivaryOrder(bookingNo, OrderStatusEnum.UNPAID.getStatus());
			 }
		 }
	 }
	 
}
