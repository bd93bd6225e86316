/*
 * Tests the Redis lock and counters against a live server. RedisLock must be exclusive, must let
 * an expired hold be taken over, and must not remove a lock it no longer holds. RedisGeneratedKey
 * must count 1, 2, 3, and OrderGeneratedKey must restart at 1 on a later local day but not on an
 * earlier one. Every key carries a UUID prefix so that runs do not share state.
 */
package cn.lanvovo.common.rediskey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovo.common.rediskey.lock.RedisLock;
import cn.lanvovo.common.rediskey.util.OrderGeneratedKey;
import cn.lanvovo.common.rediskey.util.RedisGeneratedKey;

import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * Runs against the machine's Redis at 127.0.0.1:6379, in database 15 so the service's own
 * counters in database 0 are not touched.
 */
class RedisKeyTest {

    private static JedisConnectionFactory factory;
    private static RedisTemplate<String, Object> redisTemplate;
    /**
     * JUnit creates a new instance for each test, so each test gets its own prefix and starts on
     * empty keys; that is why 1 is expected as the first value.
     */
    private final String prefix = "test:" + UUID.randomUUID() + ":";

    @BeforeAll
    static void connect() {
        RedisStandaloneConfiguration config = new RedisStandaloneConfiguration("127.0.0.1", 6379);
        // Selected before the factory is initialised; changing it afterwards has no effect on the
        // connections the factory has already set up.
        config.setDatabase(15);
        factory = new JedisConnectionFactory(config);
        factory.afterPropertiesSet();
        redisTemplate = new RedisTemplate<>();
        redisTemplate.setConnectionFactory(factory);
        redisTemplate.setKeySerializer(new StringRedisSerializer());
        redisTemplate.afterPropertiesSet();
    }

    @AfterAll
    static void close() {
        factory.destroy();
    }

    @Test
    void lockIsExclusiveUntilReleasedOrExpired() throws InterruptedException {
        // Both instances target the same key, so they contend for one lock.
        RedisLock first = new RedisLock(redisTemplate, prefix + "lock", 2000, 200);
        RedisLock second = new RedisLock(redisTemplate, prefix + "lock", 2000, 200);
        assertTrue(first.lock());
        assertFalse(second.lock());
        first.unlock();
        assertTrue(second.lock());

        // The tests treat the third argument as the hold time: 100 ms lapses during the 150 ms
        // sleep, while 2000 ms does not.
        RedisLock shortLived = new RedisLock(redisTemplate, prefix + "expiring", 100, 200);
        RedisLock taker = new RedisLock(redisTemplate, prefix + "expiring", 2000, 200);
        assertTrue(shortLived.lock());
        Thread.sleep(150);
        assertTrue(taker.lock(), "an expired lock is taken over");
        shortLived.unlock();
        assertFalse(new RedisLock(redisTemplate, prefix + "expiring", 2000, 100).lock(),
                "the late unlock left the new holder's lock in place");
        // Releases both remaining holds; second has held the lock key since its earlier successful
        // lock.
        taker.unlock();
        second.unlock();
    }

    @Test
    void generatedKeyCountsUpFromOne() {
        // Uses the same lock key as the other tests but its own counter key; each call is expected
        // to add one, starting from 1.
        assertEquals(1, RedisGeneratedKey.getGenerateKey(redisTemplate, prefix + "lock", prefix + "key"));
        assertEquals(2, RedisGeneratedKey.getGenerateKey(redisTemplate, prefix + "lock", prefix + "key"));
        assertEquals(3, RedisGeneratedKey.getGenerateKey(redisTemplate, prefix + "lock", prefix + "key"));
    }

    @Test
    void orderKeyStartsAgainOnANewDay() {
        TimeZone zone = TimeZone.getDefault();
        // Switches the default zone so the day boundary is computed in Shanghai time, UTC+8:
        // 15:00Z on the 17th is 23:00 local on the 17th, and 23:00Z is 07:00 on the 18th.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            String night = prefix + "night";
            assertEquals(1, OrderGeneratedKey.getOrderKey(redisTemplate, prefix + "lock", night, Date.from(Instant.parse("2026-12-17T15:00:00Z")), true));
            assertEquals(1, OrderGeneratedKey.getOrderKey(redisTemplate, prefix + "lock", night, Date.from(Instant.parse("2026-12-17T23:00:00Z")), true),
                    "07:00 in Shanghai is a new local day");
        } finally {
            // Restored in finally so later code keeps the JVM default even if an assertion fails.
            TimeZone.setDefault(zone);
        }
        Date today = new Date();
        // Shifting by DAYLONG is expected to land on the next and the previous local day.
        Date tomorrow = new Date(today.getTime() + OrderGeneratedKey.DAYLONG);
        Date yesterday = new Date(today.getTime() - OrderGeneratedKey.DAYLONG);
        String key = prefix + "order";

        assertEquals(1, OrderGeneratedKey.getOrderKey(redisTemplate, prefix + "lock", key, today, true));
        assertEquals(2, OrderGeneratedKey.getOrderKey(redisTemplate, prefix + "lock", key, today, true));
        assertEquals(1, OrderGeneratedKey.getOrderKey(redisTemplate, prefix + "lock", key, tomorrow, true));
        // After tomorrow's reset to 1, the earlier date continues the count to 2.
        assertEquals(2, OrderGeneratedKey.getOrderKey(redisTemplate, prefix + "lock", key, yesterday, true), "an earlier day does not reset");
        // deliveryNoDay carries no prefix, so it is cleared here by its fixed name.
        redisTemplate.delete("deliveryNoDay");
    }
}
