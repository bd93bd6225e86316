package cn.lanvovo.decathlon.deliveryservice.sharding.KeyGenerator;

import cn.lanvovo.common.rediskey.util.RedisGeneratedKey;

import com.dangdang.ddframe.rdb.sharding.keygen.KeyGenerator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class BookingOrderKeyGenerator implements KeyGenerator {

    Integer count = 0;

    /**
     * Static because sharding-jdbc builds its own instance of this class by reflection; the
     * container's instance hands the template over through the setter.
     */
    static RedisTemplate redisTemplate;

    @Autowired
    public void setRedisTemplate(RedisTemplate redisTemplate) {
        BookingOrderKeyGenerator.redisTemplate = redisTemplate;
    }

    /**
     * The returned key becomes booking_no, which then decides the order's table and database. It
     * comes from a Redis-backed helper.
     */
    @Override
    public Integer generateKey() {
        return RedisGeneratedKey.getGenerateKey(redisTemplate, "booking_no_lock", "booking_no");
    }
}
