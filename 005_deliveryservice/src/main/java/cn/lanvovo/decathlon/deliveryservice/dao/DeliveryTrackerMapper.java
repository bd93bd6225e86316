/*
 * Stores and reads DeliveryTracker entries by booking number, for one booking or for a list bound
 * as bookingNoList. There is no single-row key, and the int results are affected row counts.
 */
package cn.lanvovo.decathlon.deliveryservice.dao;

import cn.lanvovo.decathlon.deliveryservice.domain.DeliveryTracker;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface DeliveryTrackerMapper {
    int insert(DeliveryTracker record);

    int insertSelective(DeliveryTracker record);
    
    List<DeliveryTracker> selectByBookingNo(Integer bookingNo);

	List<DeliveryTracker> selectByBookingNoList(@Param("bookingNoList")List<Integer> bookingNoList);
	
	int deleteByBookingNo(Integer bookingNo);

}
