/*
 * Serves one endpoint, POST "/order/payment", which records payment for a booking. It reads
 * bookingNo and membershipId from the JSON body and adminNo from a required header. It rejects a
 * missing bookingNo or an over-long membershipId, then passes all three values to
 * PaymentOrderService.payOrder.
 */
package cn.lanvovo.decathlon.deliveryservice.controller;

import cn.lanvovo.common.util3.exception.BusinessException;
import cn.lanvovo.common.util3.exception.ExceptionCode;
import cn.lanvovo.common.util3.untils.ReturnModel;
import cn.lanvovo.decathlon.deliveryservice.bo.PayBo;
import cn.lanvovo.decathlon.deliveryservice.service.PaymentOrderService;

import com.alibaba.fastjson.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PayOrderController {
    private static final Logger logger = LoggerFactory.getLogger(PayOrderController.class);
    @Autowired
    PaymentOrderService paymentOrderService;
    /**
     * 支付接口
     * @param payBo
     * @param adminNo
     * @return success
     */
    @RequestMapping(value = "/order/payment",method = RequestMethod.POST,produces = "application/json;charset=UTF-8")
    public ReturnModel payOrder(@RequestBody PayBo payBo,@RequestHeader("adminNo") Integer adminNo){
        Integer bookingNo = payBo.getBookingNo();
        String membershipId = payBo.getMembershipId();
        // The body is logged before validation, so rejected payment requests are logged as well.
        logger.info("PayOrderController has received the request, request comment:  [ {} ], + adminNo: [ {} ]",
                JSONObject.toJSONString(payBo), String.valueOf(adminNo));
        if (bookingNo == null){
            logger.error("payOrder failed, Caused by : bookingNo is null ");
            throw new BusinessException(ExceptionCode.BOOKING_NO);
        }
        // membershipId is optional, and null passes. A value of exactly 40 characters is accepted,
        // and 41 is rejected with DELIVERY_DATA_BINDING.
        if (membershipId != null && membershipId.length() > 40){
            logger.error("payOrder failed, Caused by : membershipId length is illegal  ");
            throw new BusinessException(ExceptionCode.DELIVERY_DATA_BINDING);
        }
        paymentOrderService.payOrder(bookingNo,membershipId,adminNo);
        return new ReturnModel().ok();

    }


}
