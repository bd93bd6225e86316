/*
 * Describes how four logical order tables map onto physical tables and databases. Each rule names
 * five physical tables with suffixes 0 to 4 and shards both the database and the table choice on
 * the booking_no column, using new instances of the integer database and table algorithms for each
 * rule. Only the booking order rule also asks sharding-jdbc to generate booking_no on insert.
 * ShardingRuleFactory takes the list from build and calls the two public builders again to bind
 * those tables.
 */
package cn.lanvovo.decathlon.deliveryservice.sharding;

import cn.lanvovo.decathlon.deliveryservice.sharding.KeyGenerator.BookingOrderKeyGenerator;
import cn.lanvovo.decathlon.deliveryservice.sharding.algorithm.DatabaseShardingAlgorithmInteger;
import cn.lanvovo.decathlon.deliveryservice.sharding.algorithm.TableShardingAlgorithmInteger;

import com.dangdang.ddframe.rdb.sharding.api.rule.DataSourceRule;
import com.dangdang.ddframe.rdb.sharding.api.rule.TableRule;
import com.dangdang.ddframe.rdb.sharding.api.strategy.database.DatabaseShardingStrategy;
import com.dangdang.ddframe.rdb.sharding.api.strategy.table.TableShardingStrategy;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class TableRulesFactory {



    /**
     * Returns a new list on each call, in the order booking order, delivery booking, purchase item
     * detail, delivery tracker; each entry is a freshly built rule that shares the given data
     * source rule.
     */
    public static Collection<TableRule> build(DataSourceRule dataSourceRule) {
        List<TableRule> tableRuleList = new LinkedList<>();
        tableRuleList.add(bookingOrderTableRule(dataSourceRule));
        tableRuleList.add(deliverybookingTableRule(dataSourceRule));
        tableRuleList.add(purchaseitemdetailTableRule(dataSourceRule));
        tableRuleList.add(deliverytrackerTableRule(dataSourceRule));
        return tableRuleList;
    }

    /**
     * Public, like the delivery booking builder, so ShardingRuleFactory can build this pair for
     * its binding rule; a change to the key column or physical tables here must be matched in the
     * delivery booking rule to keep the binding consistent.
     */
    public static TableRule bookingOrderTableRule(DataSourceRule dataSourceRule){
        // The generator is given as a class rather than a bean, so sharding-jdbc creates its own
        // instance of it to fill booking_no.
        return TableRule.builder("tbl_om_bookingorder")
                .generateKeyColumn("booking_no", BookingOrderKeyGenerator.class)
                .actualTables(Arrays.asList("tbl_om_bookingorder_0", "tbl_om_bookingorder_1", "tbl_om_bookingorder_2", "tbl_om_bookingorder_3","tbl_om_bookingorder_4"))
                .tableShardingStrategy(new TableShardingStrategy("booking_no", new TableShardingAlgorithmInteger()))
                .dataSourceRule(dataSourceRule)
                .databaseShardingStrategy(new DatabaseShardingStrategy("booking_no", new DatabaseShardingAlgorithmInteger()))
                .build();
    }

    public static TableRule deliverybookingTableRule(DataSourceRule dataSourceRule) {
        return TableRule.builder("tbl_om_deliverybooking")
                .actualTables(Arrays.asList("tbl_om_deliverybooking_0", "tbl_om_deliverybooking_1", "tbl_om_deliverybooking_2", "tbl_om_deliverybooking_3","tbl_om_deliverybooking_4"))
                .tableShardingStrategy(new TableShardingStrategy("booking_no", new TableShardingAlgorithmInteger()))
                .dataSourceRule(dataSourceRule)
                .databaseShardingStrategy(new DatabaseShardingStrategy("booking_no", new DatabaseShardingAlgorithmInteger()))
                .build();
    }

    /**
     * Private, as is the tracker builder: these two tables use the same booking_no strategy but
     * are not in the binding group, so joins with them are routed on their own.
     */
    private static TableRule purchaseitemdetailTableRule(DataSourceRule dataSourceRule){
        return TableRule.builder("tbl_om_purchaseitemdetail")
                .actualTables(Arrays.asList("tbl_om_purchaseitemdetail_0", "tbl_om_purchaseitemdetail_1", "tbl_om_purchaseitemdetail_2", "tbl_om_purchaseitemdetail_3","tbl_om_purchaseitemdetail_4"))
                .tableShardingStrategy(new TableShardingStrategy("booking_no", new TableShardingAlgorithmInteger()))
                .dataSourceRule(dataSourceRule)
                .databaseShardingStrategy(new DatabaseShardingStrategy("booking_no", new DatabaseShardingAlgorithmInteger()))
                .build();
    }

    private static TableRule deliverytrackerTableRule(DataSourceRule dataSourceRule){
        return TableRule.builder("tbl_om_deliverytracker")
                .actualTables(Arrays.asList("tbl_om_deliverytracker_0", "tbl_om_deliverytracker_1", "tbl_om_deliverytracker_2", "tbl_om_deliverytracker_3","tbl_om_deliverytracker_4"))
                .tableShardingStrategy(new TableShardingStrategy("booking_no", new TableShardingAlgorithmInteger()))
                .dataSourceRule(dataSourceRule)
                .databaseShardingStrategy(new DatabaseShardingStrategy("booking_no", new DatabaseShardingAlgorithmInteger()))
                .build();
    }
}
