package cn.lanvovo.decathlon.deliveryservice.startup;

import org.springframework.boot.SpringApplication;
import org.springframework.cloud.client.SpringCloudApplication;
import org.springframework.context.annotation.ComponentScan;

/**
 * Also scanning cn.lanvovo.framework.spring picks up shared framework beans that this service would
 * otherwise miss.
 */
@ComponentScan(basePackages = { "cn.lanvovo.decathlon.deliveryservice","cn.lanvovo.framework.spring"})
@SpringCloudApplication
public class DeliveryStartup {
    public static void main(String[] args) {
        SpringApplication.run(DeliveryStartup.class,args);
    }
}
