/*
 * Assembles the sharding-jdbc rule for the delivery service from a data source rule, using the
 * table rules that TableRulesFactory builds.
 */
package cn.lanvovo.decathlon.deliveryservice.sharding;

import com.dangdang.ddframe.rdb.sharding.api.rule.BindingTableRule;
import com.dangdang.ddframe.rdb.sharding.api.rule.DataSourceRule;
import com.dangdang.ddframe.rdb.sharding.api.rule.ShardingRule;
import com.dangdang.ddframe.rdb.sharding.api.rule.TableRule;

import java.util.Arrays;
import java.util.Collections;

public class ShardingRuleFactory {
    public static ShardingRule build(DataSourceRule dataSourceRule){
        // The binding groups booking order and delivery booking, both split by booking_no into
        // suffixes 0 to 4, so a join between them is routed pairwise rather than across every
        // table combination.
        return ShardingRule.builder()
                .dataSourceRule(dataSourceRule)
                .tableRules(TableRulesFactory.build(dataSourceRule))
                .bindingTableRules(Collections.singletonList(new BindingTableRule(Arrays.asList(TableRulesFactory.bookingOrderTableRule(dataSourceRule), TableRulesFactory.deliverybookingTableRule(dataSourceRule)))))
                .build();
    }
}
