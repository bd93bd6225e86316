/*
 * Registers XSSAop as a bean, but only in a web application. @ConditionalOnMissingBean backs this
 * off whenever an XSSAop bean already exists, for example from component scanning.
 */
package cn.lanvovo.common.autoconfiguration;

import cn.lanvovo.common.aop.XSSAop;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@ConditionalOnWebApplication
@Configuration
public class AopAutoConfiguration {

    @ConditionalOnMissingBean
    @Bean
    XSSAop xssAop() {
        return new XSSAop();
    }
}
