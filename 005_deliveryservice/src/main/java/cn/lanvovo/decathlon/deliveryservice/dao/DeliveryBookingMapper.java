/*
 * Declares the MyBatis statements over delivery bookings, keyed by the Integer bookingNo of
 * DeliveryBooking. It covers primary-key CRUD and separate updates for confirm, pay-over and
 * review status. It also has map-driven list, page and count queries, export rows as
 * DeliveryOrderExcelBO, and lookups of bookings that have timed out. Each method binds to the
 * statement of the same name.
 */
package cn.lanvovo.decathlon.deliveryservice.dao;

import cn.lanvovo.decathlon.deliveryservice.bo.DeliveryOrderBO;
import cn.lanvovo.decathlon.deliveryservice.bo.DeliveryOrderExcelBO;
import cn.lanvovo.decathlon.deliveryservice.bo.DeliveryRewiewBO;
import cn.lanvovo.decathlon.deliveryservice.bo.StatisticsDeliveryOrderBO;
import cn.lanvovo.decathlon.deliveryservice.domain.DeliveryBooking;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface DeliveryBookingMapper {
    int deleteByPrimaryKey(Integer bookingNo);

    int insert(DeliveryBooking record);

    int insertSelective(DeliveryBooking record);

    DeliveryBooking selectByPrimaryKey(Integer bookingNo);

    int updateByPrimaryKeySelective(DeliveryBooking record);
    
    int updateConfirmSelective(DeliveryBooking record);

    int updateByPrimaryKey(DeliveryBooking record);

    int updatePayOver(DeliveryBooking record); 
    
    List<DeliveryOrderExcelBO> queryOrderListByParam(Map<String, Object> param);
    
    List<DeliveryOrderExcelBO> queryOrderListByBookingIds(Map<String, Object> param);
    
    Integer queryDeliveryOrderCount(Map<String, Object> param);
    
    List<DeliveryOrderBO> queryOrderPageByParam(Map<String, Object> param);

	long listPageCount(Map<String, Object> param);

	/**
	 * Takes no arguments and returns only booking numbers, as queryTimeOutNotPaymentDeliveryOrder
	 * does.
	 */
	List<Integer> queryTimeOutNotConfirmDeliveryOrder();

	JSONObject queryOrderInfoByBookingNo(Integer bookingNo);

	Integer cancleDeliveryOrder(Map<String, Object> param);

	Integer deliveryHandOver(Map<String, Object> param);

	List<Integer> queryTimeOutNotPaymentDeliveryOrder();

	/**
	 * Looks a booking up by a String order id instead of the Integer bookingNo. Because it returns
	 * a single object, MyBatis throws if more than one row matches.
	 */
	DeliveryBooking selectDeliveryBookingByBookingId(String orderId);

    Integer countDeliveryOrder(StatisticsDeliveryOrderBO statistics);

    Long bookOrderPageCount(Map<String, Object> param);
    
    List<DeliveryOrderBO> queryDeliveryOrderPageByParam(Map<String, Object> param);
   
    List<DeliveryOrderBO> queryDeliveryOrderByParam(Map<String, Object> param);
   
    /**
     * The list is bound under the name bookingNoList, and the statement must use that name.
     */
    List<DeliveryBooking> deliveryfeeOrderCheck(@Param("bookingNoList") List<Integer> bookingNoList);

    Integer updateReviewStatus(Map<String, Object> param);

    List<DeliveryRewiewBO> selectDeliveryOrderReList(Map<String, Object> param);

    List<DeliveryOrderBO> searchDeliveryOrderPageByParam(Map<String, Object> param);
}
