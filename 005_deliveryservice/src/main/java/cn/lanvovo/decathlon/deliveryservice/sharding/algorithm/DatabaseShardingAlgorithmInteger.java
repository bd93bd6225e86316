/*
 * Maps a booking number to one of the candidate names. It takes the number modulo the count of
 * candidates and picks the name that ends in an underscore plus that remainder. Equality routing
 * resolves one value, IN routing resolves each listed value and BETWEEN routing walks the range;
 * the last two collect distinct names in first-seen order. The table algorithm calls these static
 * helpers too, so both levels route by the same rule.
 */
package cn.lanvovo.decathlon.deliveryservice.sharding.algorithm;

import com.dangdang.ddframe.rdb.sharding.api.ShardingValue;
import com.dangdang.ddframe.rdb.sharding.api.strategy.database.SingleKeyDatabaseShardingAlgorithm;
import com.google.common.collect.Range;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 按booking_no取模分库: 数据源名以 "_" + booking_no % 数据源数 结尾
 */
public class DatabaseShardingAlgorithmInteger implements SingleKeyDatabaseShardingAlgorithm<Integer> {

    @Override
    public String doEqualSharding(Collection<String> availableTargetNames, ShardingValue<Integer> shardingValue) {
        return target(availableTargetNames, shardingValue.getValue());
    }

    @Override
    public Collection<String> doInSharding(Collection<String> availableTargetNames, ShardingValue<Integer> shardingValue) {
        return targets(availableTargetNames, shardingValue.getValues());
    }

    @Override
    public Collection<String> doBetweenSharding(Collection<String> availableTargetNames, ShardingValue<Integer> shardingValue) {
        return targets(availableTargetNames, shardingValue.getValueRange());
    }

    /**
     * Values may arrive as Integer or Long and are parsed from their text. Example: with
     * candidates ds_0, ds_1 and ds_2, the value 10 gives 10 % 3 = 1, suffix _1, result ds_1. An
     * empty candidate list makes the long modulo throw ArithmeticException. A negative value gives
     * a suffix such as _-1 that no name ends with, so the method throws.
     */
    static String target(Collection<String> availableTargetNames, Object value) {
        String suffix = "_" + Long.parseLong(String.valueOf(value)) % availableTargetNames.size();
        for (String each : availableTargetNames) {
            if (each.endsWith(suffix)) {
                return each;
            }
        }
        throw new UnsupportedOperationException("no sharding target for booking_no " + value);
    }

    static Collection<String> targets(Collection<String> availableTargetNames, Collection<?> values) {
        // Duplicate values collapse onto one name, and an empty value list gives an empty set.
        Set<String> result = new LinkedHashSet<>();
        for (Object value : values) {
            result.add(target(availableTargetNames, value));
        }
        return result;
    }

    static Collection<String> targets(Collection<String> availableTargetNames, Range<?> range) {
        Set<String> result = new LinkedHashSet<>();
        long lower = Long.parseLong(String.valueOf(range.lowerEndpoint()));
        long upper = Long.parseLong(String.valueOf(range.upperEndpoint()));
        // The walk stops once every candidate has been hit, so a wide range ends early: with three
        // candidates, 5..100 yields ds_2, ds_0 and ds_1 after three values. Both endpoints are
        // walked inclusively, and a range with no lower or upper bound makes Guava's endpoint call
        // throw.
        for (long i = lower; i <= upper && result.size() < availableTargetNames.size(); i++) {
            result.add(target(availableTargetNames, i));
        }
        return result;
    }
}
