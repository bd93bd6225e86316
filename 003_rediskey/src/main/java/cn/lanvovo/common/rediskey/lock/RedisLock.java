/*
 * Provides a mutual-exclusion lock on one Redis key whose value is the millisecond timestamp at
 * which the holder's claim lapses. lock() first tries SETNX; if the key is taken but its stored
 * timestamp is already past, it takes over with GETSET and wins only if the value it replaced
 * equals the value it just read, so just one contender gets through. Between tries it sleeps a
 * random 0–99 ms until its timeout budget is spent. The locked flag and the stored expiry are
 * shared by lock() and unlock(), both synchronized on the instance, and unlock() acts only after a
 * successful lock().
 */
package cn.lanvovo.common.rediskey.lock;

import java.util.Random;

import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

public class RedisLock {
    private static final int SLEEP_BOUND = 100;
    /**
     * Added to the expiry when writing and subtracted again in unlock(), so unlock() compares the
     * current time against the plain expiry interval.
     */
    private static final int DELAY_MILL = 2;

    private RedisTemplate redisTemplate;
    private String lockKey;
    private int expireIntervalMilli;//锁过期时间（毫秒）
    private int timeoutIntervalMilli;//锁超时时间（毫秒）
    private boolean locked = false;
    /**
     * unlock() deletes the key only before this time passes, because after it another client may
     * have taken the key over through GETSET.
     */
    private long lockedSuccessExpireMilli;//锁定成功的过期时间


    public RedisLock(RedisTemplate redisTemplate) {
        this(redisTemplate, "redis_lock");
    }

    public RedisLock(RedisTemplate redisTemplate, String lockKey) {
        this(redisTemplate, lockKey, 5000, 10000);
    }

    public RedisLock(RedisTemplate redisTemplate, String lockKey, int expireIntervalMilli, int timeoutIntervalMilli) {
        this.redisTemplate = redisTemplate;
        this.lockKey = lockKey;
        this.expireIntervalMilli = expireIntervalMilli;
        this.timeoutIntervalMilli = timeoutIntervalMilli;
    }

    /**
     * 对目标key进行加锁
     *
     * @return 是否加锁成功
     */
    public synchronized boolean lock() {
        int timeout = timeoutIntervalMilli;
        while (timeout > 0) {
            // Absolute deadline written into the key, e.g. now 1,000,000 with the default 5000 ms
            // gives 1,005,002.
            long expires = System.currentTimeMillis() + expireIntervalMilli + DELAY_MILL;
            if (setNx(String.valueOf(expires))) {
                //获取锁成功
                lockedSuccessExpireMilli = expires;
                locked = true;
                return true;
            } else {
                //判断锁是否超时，如果超时则进行抢占
                String currentValue = get();
                // A stored time still in the future means a live holder, so this pass just waits;
                // a non-numeric value makes parseLong throw out of lock().
                if (currentValue != null && Long.parseLong(currentValue) < System.currentTimeMillis()) {
                    String oldValue = getSet(String.valueOf(expires));
                    // GETSET returns the previous value, and only the caller whose swap replaced
                    // the stale value it read may treat the lock as its own.
                    if (oldValue != null && oldValue.equals(currentValue)) {
                        lockedSuccessExpireMilli = expires;
                        locked = true;
                        return true;
                    }
                }
            }
            //等待锁释放
            Random random = new Random();
            int sleepMill = random.nextInt(SLEEP_BOUND);
            try {
                Thread.sleep(sleepMill);
                // Only sleep time is subtracted, so the default 10000 ms budget lasts roughly 200
                // sleeps averaging about 50 ms each.
                timeout -= sleepMill;
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Keeps the interrupt for the caller and stops waiting.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * 对lockKey锁定的key进行解锁
     */
    public synchronized void unlock() {
        if (locked) {
            // Holds while now is before the plain expiry, e.g. stored 1,005,002 allows deletion
            // until 1,005,000.
            if (lockedSuccessExpireMilli - DELAY_MILL > System.currentTimeMillis()) {
                redisTemplate.delete(lockKey);
            }
            // Cleared even when the key was left in place, so a second unlock() does nothing.
            locked = false;
        }
    }

    private boolean setNx(String value) {
        try {
            RedisCallback<Boolean> redisCallback = connection -> {
                StringRedisSerializer serializer = new StringRedisSerializer();
                return connection.setNX(serializer.serialize(lockKey), serializer.serialize(value));
            };
            Object execute = redisTemplate.execute(redisCallback);
            // A null result, like an exception, counts as not acquired, so lock() keeps retrying
            // instead of failing.
            return execute != null ? (boolean) execute : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private String getSet(String value) {
        try {
            RedisCallback<String> redisCallback = connection -> {
                StringRedisSerializer serializer = new StringRedisSerializer();
                byte[] preValue = connection.getSet(serializer.serialize(lockKey), serializer.serialize(value));
                return serializer.deserialize(preValue);
            };
            Object execute = redisTemplate.execute(redisCallback);
            return execute != null ? (String) execute : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String get() {
        try {
            RedisCallback<String> redisCallback = connection -> {
                StringRedisSerializer serializer = new StringRedisSerializer();
                byte[] preValue = connection.get(serializer.serialize(lockKey));
                return serializer.deserialize(preValue);
            };
            Object execute = redisTemplate.execute(redisCallback);
            return execute != null ? (String) execute : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
