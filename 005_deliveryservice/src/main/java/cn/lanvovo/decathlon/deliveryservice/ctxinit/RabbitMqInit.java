/*
 * Sets up the RabbitMQ client side: one caching connection factory, marked primary, is shared by
 * the admin, the JSON send template, the Rabbit transaction manager and the listener container
 * factory. Listener retry is assembled in layers: exponential back-off and a max-attempts policy
 * form a RetryTemplate, which a stateless interceptor runs around each listener call before
 * handing exhausted messages to a reject-without-requeue recoverer. The container factory then
 * combines that interceptor with prefetch, consumer counts and channel transactions. A separate
 * task executor is sized from configuration.
 */
package cn.lanvovo.decathlon.deliveryservice.ctxinit;

import org.aopalliance.aop.Advice;
import org.springframework.amqp.core.AmqpTemplate;
import org.springframework.amqp.rabbit.config.SimpleRabbitListenerContainerFactory;
import org.springframework.amqp.rabbit.config.StatelessRetryOperationsInterceptorFactoryBean;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.retry.RejectAndDontRequeueRecoverer;
import org.springframework.amqp.rabbit.transaction.RabbitTransactionManager;
import org.springframework.amqp.support.converter.Jackson2JsonMessageConverter;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.retry.backoff.ExponentialBackOffPolicy;
import org.springframework.retry.policy.SimpleRetryPolicy;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.scheduling.config.TaskExecutorFactoryBean;

/**
 * RabbitMq init
 */

@RefreshScope
@Configuration
public class RabbitMqInit {

    @Value("${rabbitmq.decathlon.host}")
    private String HOST;

    @Value("${rabbitmq.decathlon.userName}")
    private String USER_NAME;

    @Value("${rabbitmq.decathlon.virtualHost}")
    private String VIRTUAL_HOST;

    @Value("${rabbitmq.decathlon.password}")
    private String PASSWORD;

    @Value("${rabbitmq.decathlon.poolsize}")
    private int POOL_SIZE;

    @Value("${rabbitmq.decathlon.connection.timeout}")
    private int TIME_OUT;

    @Value("${rabbitmq.decathlon.port}")
    private int PORT;

    @Value("${rabbitmq.decathlon.prefetchCount}")
    private int PREFETCH_COUNT;

    @Value("${rabbitmq.decathlon.concurrentConsumers}")
    private int CONCURRENT_CONSUMERS;

    @Value("${rabbitmq.decathlon.maxConcurrentConsumers}")
    private int MAX_CONCURRENT_CONSUMERS;

    @Value("${rabbitmq.decathlon.channelTransacted}")
    private boolean CHANNEL_TRANSACTED;

    @Value("${rabbitmq.decathlon.maxAttempts}")
    private int MAX_ATTEMPTS;

    @Value("${rabbitmq.decathlon.initialInterval}")
    private Long INITIAL_INTERVAL;

    @Value("${rabbitmq.decathlon.maxInterval}")
    private Long MAX_INTERVAL;

    @Value("${rabbitmq.decathlon.multiplier}")
    private Double MULTIPLIER;

    @Value("${rabbitmq.decathlon.executorQueueCapacity}")
    private int EXECUTOR_QUEUE_CAPACITY;

    /**
     * Kept as a String because the executor's pool size accepts either one number or a core-max
     * range such as "5-10".
     */
    @Value("${rabbitmq.decathlon.executorPoolSize}")
    private String EXECUTOR_POOL_SIZE;

    /**
     * Primary makes this factory win wherever a connection factory is injected by type.
     */
    @Bean
    @Primary
    @RefreshScope
    CachingConnectionFactory wmCachingConnectionFactory(){

        CachingConnectionFactory connectionFactory = new CachingConnectionFactory();

        connectionFactory.setHost(HOST);

        connectionFactory.setUsername(USER_NAME);

        connectionFactory.setPassword(PASSWORD);

        connectionFactory.setPort(PORT);

        connectionFactory.setVirtualHost(VIRTUAL_HOST);

        connectionFactory.setConnectionTimeout(TIME_OUT);

        // The channel cache size is how many idle channels are kept for reuse, not a cap on open
        // channels.
        connectionFactory.setChannelCacheSize(POOL_SIZE);

        return connectionFactory;
    }

    @Bean
    RabbitAdmin rabbitAdmin(){
        // RabbitAdmin declares queues, exchanges and bindings defined as beans when a connection
        // is opened.
        return new RabbitAdmin(wmCachingConnectionFactory());
    }

    @Bean
    @Qualifier("wmRabbitTemplate")
    AmqpTemplate amqpTemplate(){
        RabbitTemplate template = new RabbitTemplate(wmCachingConnectionFactory());
        // sendAndReceive waits at most 1000 ms for a reply and returns null when none arrives.
        template.setReplyTimeout(1000L);
        // Payloads are written and read as JSON, so consumers need a matching converter.
        template.setMessageConverter(new Jackson2JsonMessageConverter());

        return template;

    }

    @Bean
    @RefreshScope
    TaskExecutorFactoryBean taskExecutorFactoryBean(){
        TaskExecutorFactoryBean taskExecutorFactoryBean = new TaskExecutorFactoryBean();
        taskExecutorFactoryBean.setPoolSize(EXECUTOR_POOL_SIZE);
        taskExecutorFactoryBean.setQueueCapacity(EXECUTOR_QUEUE_CAPACITY);
        return taskExecutorFactoryBean;
    }

    @Bean
    @Qualifier("rabbitTx")
    RabbitTransactionManager rabbitTransactionManager(){
        RabbitTransactionManager rabbitTransactionManager = new RabbitTransactionManager();
        rabbitTransactionManager.setConnectionFactory(wmCachingConnectionFactory());
        return rabbitTransactionManager;
    }

    @Bean
    @RefreshScope
    ExponentialBackOffPolicy exponentialBackOffPolicy(){
        ExponentialBackOffPolicy exponentialBackOffPolicy = new ExponentialBackOffPolicy();
        // With, for example, an initial 1000 ms, multiplier 2.0 and maximum 5000 ms, successive
        // waits are 1000, 2000, 4000, 5000, 5000 ms.
        exponentialBackOffPolicy.setInitialInterval(INITIAL_INTERVAL);
        exponentialBackOffPolicy.setMaxInterval(MAX_INTERVAL);
        exponentialBackOffPolicy.setMultiplier(MULTIPLIER);
        return exponentialBackOffPolicy;
    }

    @Bean
    @RefreshScope
    SimpleRetryPolicy simpleRetryPolicy(){
        SimpleRetryPolicy simpleRetryPolicy = new SimpleRetryPolicy();
        // maxAttempts counts the first call, so 3 means one call plus two retries.
        simpleRetryPolicy.setMaxAttempts(MAX_ATTEMPTS);
        return simpleRetryPolicy;
    }

    @Bean
    RetryTemplate retryTemplate(){
        RetryTemplate retryTemplate = new RetryTemplate();
        retryTemplate.setBackOffPolicy(exponentialBackOffPolicy());
        retryTemplate.setRetryPolicy(simpleRetryPolicy());
        return retryTemplate;
    }

    @Bean
    StatelessRetryOperationsInterceptorFactoryBean retryInterceptor(){
        StatelessRetryOperationsInterceptorFactoryBean retryInterceptor = new StatelessRetryOperationsInterceptorFactoryBean();
        // Once attempts run out the recoverer throws AmqpRejectAndDontRequeueException, so the
        // message is rejected and not put back on the queue; being stateless, retries happen in
        // the same listener thread without redelivery.
        retryInterceptor.setMessageRecoverer(new RejectAndDontRequeueRecoverer());
        retryInterceptor.setRetryOperations(retryTemplate());
        return retryInterceptor;
    }

    @Bean
    @Qualifier("rabbitListenerContainerFactory")
    @RefreshScope
    SimpleRabbitListenerContainerFactory rabbitListenerContainerFactory(){
        SimpleRabbitListenerContainerFactory rabbitListenerContainerFactory = new SimpleRabbitListenerContainerFactory();
        rabbitListenerContainerFactory.setConnectionFactory(wmCachingConnectionFactory());
        //每个消费者预取消息的最大数量
        rabbitListenerContainerFactory.setPrefetchCount(PREFETCH_COUNT);
        //消息消费者个数
        rabbitListenerContainerFactory.setConcurrentConsumers(CONCURRENT_CONSUMERS);
        //最大消费者个数
        rabbitListenerContainerFactory.setMaxConcurrentConsumers(MAX_CONCURRENT_CONSUMERS);
        rabbitListenerContainerFactory.setChannelTransacted(CHANNEL_TRANSACTED);
        // getObject() unwraps the interceptor from its factory bean; it wraps each listener
        // invocation, so the retry and recovery above apply to every container this factory
        // creates.
        rabbitListenerContainerFactory.setAdviceChain(new Advice[]{retryInterceptor().getObject()});
        rabbitListenerContainerFactory.setTransactionManager(rabbitTransactionManager());

        return rabbitListenerContainerFactory;
    }
}
