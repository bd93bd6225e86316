/*
 * Accesses purchase item details by the key pair purchasedodrId and itemCode, and also by booking
 * number.
 */
package cn.lanvovo.decathlon.deliveryservice.dao;

import cn.lanvovo.decathlon.deliveryservice.bo.GoodsBO;
import cn.lanvovo.decathlon.deliveryservice.domain.PurchaseItemDetail;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface PurchaseItemDetailMapper {
    int deleteByPrimaryKey(@Param("purchasedodrId")Integer purchasedodrId, @Param("itemCode")String itemCode);

    int insert(PurchaseItemDetail record);

    int insertSelective(PurchaseItemDetail record);

    PurchaseItemDetail selectByPrimaryKey(@Param("purchasedodrId")Integer purchasedodrId, @Param("itemCode")String itemCode);
    
    /**
     * Returns GoodsBO rows, not PurchaseItemDetail as the key lookup does.
     */
    List<GoodsBO> selectByBookingNo(Integer bookingNo);

    int updateByPrimaryKeySelective(PurchaseItemDetail record);

    int updateByPrimaryKey(PurchaseItemDetail record);

	int deleteByBookingNo(@Param("bookingNo")Integer bookingNo);

	List<GoodsBO> selectByBookingNoList(@Param("bookingNoList")List<Integer> bookingNoList);
}
