package cn.lanvovo.decathlon.deliveryservice.sharding.KeyGenerator;

import cn.lanvovo.common.rediskey.util.RedisGeneratedKey;

import com.dangdang.ddframe.rdb.sharding.keygen.KeyGenerator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class BookingOrderKeyGenerator implements KeyGenerator {

    Integer count = 0;

    @Autowired
    RedisTemplate redisTemplate;

    /**
     * The returned key becomes booking_no, which then decides the order's table and database. It
     * comes from a Redis-backed helper.
     */
    @Override
    public Integer generateKey() {
        return RedisGeneratedKey.getGenerateKey(redisTemplate, "lock_booking_no", "booking_no");
    }
}
