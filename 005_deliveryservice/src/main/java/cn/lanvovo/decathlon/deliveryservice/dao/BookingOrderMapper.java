/*
 * Declares the MyBatis statements over booking orders, each bound to SQL by its method name. It
 * covers primary-key CRUD on an Integer bookingNo, paged and counted searches driven by a
 * parameter map, a per-customer view, and reads and writes of delivery time intervals. It also
 * returns lists of booking numbers for statistics, time-outs and reviews. Methods with several
 * arguments name each one with @Param so the statement can refer to it.
 */
package cn.lanvovo.decathlon.deliveryservice.dao;

import cn.lanvovo.decathlon.deliveryservice.bo.DeliveryMapBO;
import cn.lanvovo.decathlon.deliveryservice.bo.DeliveryOrderBO;
import cn.lanvovo.decathlon.deliveryservice.bo.DeliveryRewiewBO;
import cn.lanvovo.decathlon.deliveryservice.bo.StatisticsDeliveryOrderBO;
import cn.lanvovo.decathlon.deliveryservice.domain.BookingOrder;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface BookingOrderMapper {

    /**
     * The int results of the delete, insert and update methods are the row counts MyBatis reports.
     */
    int deleteByPrimaryKey(Integer bookingNo);

    int insert(BookingOrder record);

    int insertSelective(BookingOrder record);

    BookingOrder selectByPrimaryKey(Integer bookingNo);

    int updateByPrimaryKeySelective(BookingOrder record);

    int updateByPrimaryKey(BookingOrder record);
    
    List<DeliveryOrderBO> queryOrderPageByParam(Map<String, Object> param);

	/**
	 * This returns a primitive long, so MyBatis throws instead of returning zero when the count
	 * statement yields null. searchBookOrderPageCount returns a Long, which can hold that null.
	 */
	long listPageCount(Map<String, Object> param);

	List<DeliveryMapBO> select4View(@Param("customerNo")Integer customerNo, @Param("status")Short status, @Param("storeNo")Integer storeNo);

	void updateTimeIntervalByBookingNo(@Param("bookingNo")Integer bookingNo, @Param("timeInterval")Integer timeInterval);

	JSONObject selectDeliveryTimeInterval(@Param("storeNo")Integer storeNo);

	BookingOrder queryCustomerInfo(@Param("storeNo")Integer storeNo, @Param("customerNo")Integer customerNo, @Param("bookingType")Integer bookingType);

    List<Integer> listBookingNoByStoreORCreatetime(StatisticsDeliveryOrderBO statistics);
    
    public List<Integer> listBookOrderPageCount(Map<String, Object> param);
   
    List<Integer> queryBookingNoListByMap(Map<String, Object> map);

    List<Integer> queryTimeOutDeliveryOrder(Map<String, Object> map);

    int countReviewOrder(Map<String, Object> param);

    List<DeliveryRewiewBO> queryDeliveryRewiewBOByMap(Map<String, Object> param);

    Long searchBookOrderPageCount(Map<String, Object> param);
}
