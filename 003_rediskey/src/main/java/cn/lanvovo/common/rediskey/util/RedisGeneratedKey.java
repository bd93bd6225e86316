/*
 * Increments a counter under key while holding a RedisLock on lockKey, so callers sharing lockKey
 * each get a distinct value; a missing key yields 1. If the lock is not obtained within its
 * default 10000 ms budget, a RuntimeException naming lockKey is thrown.
 */
package cn.lanvovo.common.rediskey.util;

import cn.lanvovo.common.rediskey.lock.RedisLock;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * 查询缓存中key值，若存在 ,数值加一
 *              若不存在，直接设置为1
 */
public class RedisGeneratedKey {

    public static  int getGenerateKey(RedisTemplate redisTemplate,String lockKey,String key){
        //添加锁
        RedisLock redisLock = new RedisLock(redisTemplate, lockKey);
        Integer res = null;
        if(redisLock.lock()){
            try{
                Integer value = (Integer)redisTemplate.opsForValue().get(key);
                if(null != value){
                    res = value+1;
                    redisTemplate.opsForValue().set(key,res);
                }else {
                    res = 1;
                    redisTemplate.opsForValue().set(key,res);
                }
            }finally {
                // Runs even when the read or write throws, so the lock key is not left held.
                redisLock.unlock();
            }

            return res;
        }else {
            throw new RuntimeException("get "+lockKey+"failure!");
        }
    }
}
