/*
 * Routes a booking number to one of the candidate tables with the same modulo-and-suffix rule as
 * the database algorithm, delegating all three routing cases to its static helpers. Any change to
 * those helpers therefore changes database and table routing together.
 */
package cn.lanvovo.decathlon.deliveryservice.sharding.algorithm;

import com.dangdang.ddframe.rdb.sharding.api.ShardingValue;
import com.dangdang.ddframe.rdb.sharding.api.strategy.table.SingleKeyTableShardingAlgorithm;

import java.util.Collection;

/**
 * 按booking_no取模分表: 表名以 "_" + booking_no % 表数 结尾
 */
public class TableShardingAlgorithmInteger implements SingleKeyTableShardingAlgorithm<Integer> {

    @Override
    public String doEqualSharding(Collection<String> availableTargetNames, ShardingValue<Integer> shardingValue) {
        return DatabaseShardingAlgorithmInteger.target(availableTargetNames, shardingValue.getValue());
    }

    @Override
    public Collection<String> doInSharding(Collection<String> availableTargetNames, ShardingValue<Integer> shardingValue) {
        return DatabaseShardingAlgorithmInteger.targets(availableTargetNames, shardingValue.getValues());
    }

    @Override
    public Collection<String> doBetweenSharding(Collection<String> availableTargetNames, ShardingValue<Integer> shardingValue) {
        return DatabaseShardingAlgorithmInteger.targets(availableTargetNames, shardingValue.getValueRange());
    }
}
