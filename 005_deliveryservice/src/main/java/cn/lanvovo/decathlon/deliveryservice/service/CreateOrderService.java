/*
 * Contract for creating a delivery order from a request BO and a customer record; its signature
 * lets implementations throw three checked reflection exceptions unwrapped.
 */
package cn.lanvovo.decathlon.deliveryservice.service;

import cn.lanvovo.decathlon.deliveryservice.bo.CreateOrderBO;
import cn.lanvovo.decathlon.deliveryservice.domain.ScenCustomer;

import java.lang.reflect.InvocationTargetException;

public interface CreateOrderService {

    void createOrderService(CreateOrderBO createOrderBO, ScenCustomer sc) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;
}
