/*
 * Configures a pooled Jedis connection to one Redis host and database, then a RedisTemplate over
 * it that stores keys as strings and values with Java serialization.
 */
package cn.lanvovo.decathlon.deliveryservice.ctxinit;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

import redis.clients.jedis.JedisPoolConfig;

@RefreshScope
@Configuration
public class RedisInit {

    @Value("${decathlon.redis.host}")
    private String REDIS_HOST;

    @Value("${decathlon.redis.port}")
    private int REDIS_PORT;

    @Value("${decathlon.redis.default.db}")
    private int REDIS_DEFAULT_DB;

    @Value("${decathlon.redis.minIdle}")
    private int REDIS_MINIDLE;

    @Value("${decathlon.redis.maxIdle}")
    private int REDIS_MAXIDLE;

    @Value("${decathlon.redis.maxTotal}")
    private int REDIS_MAXTOTAL;

    @Value("${decathlon.redis.maxWaitMillis}")
    private long REDIS_MAXWAITMILLIS;

    /**
     * 链接redis工厂
     * @return
     */
    @Bean
    @RefreshScope
    public RedisConnectionFactory redisConnectionFactory(){
        // A caller that finds maxTotal connections in use waits up to maxWaitMillis before
        // borrowing fails; idle connections beyond maxIdle are closed when returned.
        JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
        jedisPoolConfig.setMinIdle(REDIS_MINIDLE);
        jedisPoolConfig.setMaxIdle(REDIS_MAXIDLE);
        jedisPoolConfig.setMaxTotal(REDIS_MAXTOTAL);
        jedisPoolConfig.setMaxWaitMillis(REDIS_MAXWAITMILLIS);
        JedisConnectionFactory jedisConnectionFactory = new JedisConnectionFactory();
        jedisConnectionFactory.setPoolConfig(jedisPoolConfig);
        // Each connection registers itself with the server under the name "api", which is what
        // CLIENT LIST shows for it.
        jedisConnectionFactory.setClientName("api");
        jedisConnectionFactory.setDatabase(REDIS_DEFAULT_DB);
        jedisConnectionFactory.setHostName(REDIS_HOST);
        jedisConnectionFactory.setPort(REDIS_PORT);
        return jedisConnectionFactory;
    }

    @Bean
    public RedisTemplate redisTemplate(){
        RedisTemplate redisTemplate = new RedisTemplate();
        // The template itself is not refresh-scoped, but it reaches the factory through the
        // container, so it uses the refresh-scoped factory instead of building another pool.
        redisTemplate.setConnectionFactory(redisConnectionFactory());
        redisTemplate.setKeySerializer(new StringRedisSerializer());
        // Values are Java-serialized, so stored objects must implement Serializable and other
        // clients cannot read them as text; hash keys and values fall back to the template's
        // default serializer.
        redisTemplate.setValueSerializer(new JdkSerializationRedisSerializer());
        return redisTemplate;
    }
}
