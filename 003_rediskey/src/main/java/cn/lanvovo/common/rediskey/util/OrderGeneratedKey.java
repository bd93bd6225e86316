/*
 * Hands out a sequence number per local day under key, guarded by a RedisLock on lockKey: the
 * first call of a new day returns 1, and later calls return the previous value plus one. The last
 * day seen is kept in one of two shared day keys chosen by type, and a day number greater than it
 * restarts the count. Up to five lock attempts are made, each with the lock's own wait budget,
 * before a RuntimeException is thrown.
 */
package cn.lanvovo.common.rediskey.util;

import cn.lanvovo.common.rediskey.lock.RedisLock;

import java.util.Date;
import java.util.TimeZone;

import org.springframework.data.redis.core.RedisTemplate;

/**
 *  1.限制一天日期
 *  2.配送单号为true的key
 *  3.非配送单号为false的key
 */
public class OrderGeneratedKey {

    public  static final  Long DAYLONG = 24*60*60*1000L; // 24*60*60*1000ms 即一天的长度

    public static  int getOrderKey(RedisTemplate redisTemplate,String lockKey,String key,Date date,Boolean type){


        String dayKey = "deliveryNoDay";
        // type is unboxed here, so a null type throws NullPointerException.
        if(!type){
            //不是配送单号的日期key
            dayKey = "strungNoDay";
        }
        Integer res = null;
        // Days since the epoch on the local calendar, so a new day starts at local midnight. For
        // example, in UTC 1,000,000,000 ms / 86,400,000 gives day 11.
        Long dateDay = (date.getTime() + TimeZone.getDefault().getOffset(date.getTime()))/DAYLONG;

        RedisLock redisLock = new RedisLock(redisTemplate, lockKey);
        int count = 5;
        while (count-- != 0){
            if(redisLock.lock()){
                try {
                    Integer value = (Integer)redisTemplate.opsForValue().get(key);
                    if(null != value){
                        Long redisDateDay = (Long) redisTemplate.opsForValue().get(dayKey);
                        if(null == redisDateDay){
                            res = 1;
                            redisTemplate.opsForValue().set(dayKey,dateDay);
                            redisTemplate.opsForValue().set(key,res);
                        }else {
                            // A date earlier than the stored day does not reset the count; it
                            // keeps incrementing.
                            if(dateDay > redisDateDay){
                                res = 1;
                                redisTemplate.opsForValue().set(dayKey,dateDay);
                                redisTemplate.opsForValue().set(key,res);
                            }else {
                                res = value+1;
                                redisTemplate.opsForValue().set(key,res);
                            }
                        }

                    }else {
                        res = 1;
                        redisTemplate.opsForValue().set(dayKey,dateDay);
                        redisTemplate.opsForValue().set(key,res);
                    }
                } finally {
                    redisLock.unlock();
                }
                // Returned only after the finally block has released the lock.
                return res;
            }
        }
        throw new RuntimeException();
    }
}
