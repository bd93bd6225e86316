/*
 * Keeps the context the container supplies in a static field, so objects outside Spring can fetch
 * beans by type.
 */
package cn.lanvovo.framework.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 保存应用上下文, 供非Spring管理的对象按类型取bean
 */
public class AppCtxUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    public static <T> T getBean(Class<T> clazz) {
        // Throws NullPointerException if called before the container has invoked
        // setApplicationContext.
        return applicationContext.getBean(clazz);
    }
}
