/*
 * Exposes a POST endpoint at /order/confirm that takes a JSON body, validated against the
 * ConfirmOrderBO.ConfirmOrder group, and a required adminNo header. It logs the request and turns
 * a validation failure into a BusinessException. Otherwise it passes the body, a fixed account id
 * and the admin number to ConfirmOrderService, then answers with an ok ReturnModel.
 */
package cn.lanvovo.decathlon.deliveryservice.controller;

import cn.lanvovo.common.util3.exception.BusinessException;
import cn.lanvovo.common.util3.exception.ExceptionCode;
import cn.lanvovo.common.util3.untils.ReturnModel;
import cn.lanvovo.decathlon.deliveryservice.bo.ConfirmOrderBO;
import cn.lanvovo.decathlon.deliveryservice.service.ConfirmOrderService;

import com.alibaba.fastjson.JSON;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Confirm order controller.
 */
@RestController
public class ConfirmOrderController {

    private static final Logger logger = LoggerFactory.getLogger(ConfirmOrderController.class);

    @Autowired
    ConfirmOrderService confirmOrderService;

    /**
     * confirm delivery order
     *
     * @param confirmOrderBO order to confirm
     * @param bindingResult  validation result of the request body
     * @param adminNo        admin number from the request header
     * @return ok result
     */
    @RequestMapping(value = "/order/confirm", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    public ReturnModel confirmOrder(@Validated(ConfirmOrderBO.ConfirmOrder.class) @RequestBody ConfirmOrderBO confirmOrderBO, BindingResult bindingResult,
                                    @RequestHeader("adminNo") Integer adminNo) {
        // Logs before the validation check, so invalid bodies are logged too, serialized in full
        // by fastjson.
        logger.info("ConfirmOrderController has received the request, request comment: [ {} ], + adminNo: [ {} ]"
                , JSON.toJSONString(confirmOrderBO), String.valueOf(adminNo));
        // parameters binding validate
        if (bindingResult.hasErrors()) {
            // Because BindingResult directly follows the validated body, Spring puts validation
            // failures here instead of rejecting the request. This check is therefore the only
            // thing that stops invalid input from reaching the service.
            logger.error("parameters are illegal!");
            // The message is the DELIVERY_DATA_BINDING text followed by the default message of the
            // first field error only.
            throw new BusinessException(ExceptionCode.DELIVERY_DATA_BINDING.getCode()
                    , ExceptionCode.DELIVERY_DATA_BINDING.getMessage() + bindingResult.getFieldError().getDefaultMessage());
        }
        String acctId = "djikx";
        // Any exception from the service propagates out of this method, so the ok result is
        // returned only when confirmation completes.
        confirmOrderService.confirmOrder(confirmOrderBO,acctId, adminNo);
        return new ReturnModel().ok();
    }


}
