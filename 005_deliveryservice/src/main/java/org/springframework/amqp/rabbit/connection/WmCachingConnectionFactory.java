package org.springframework.amqp.rabbit.connection;

/**
 * 项目自己的RabbitMQ连接工厂, 沿用CachingConnectionFactory的全部行为
 */
public class WmCachingConnectionFactory extends CachingConnectionFactory {
}
