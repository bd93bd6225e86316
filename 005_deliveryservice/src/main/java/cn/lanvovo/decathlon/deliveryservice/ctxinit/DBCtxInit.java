/*
 * Builds the service's persistence stack: ten Druid connection pools, one per configured JDBC URL,
 * are registered under the names sharding_0 to sharding_9 and wrapped in one sharding DataSource
 * using the rule from ShardingRuleFactory. That sharding DataSource feeds both the MyBatis
 * SqlSessionFactory (and through it the SqlSessionTemplate) and the JDBC transaction manager, so
 * mapper SQL and transactions pass through the same routing layer. A Spring AOP advisor attaches
 * Druid's statistics interceptor to methods whose names match the service package pattern. Calls
 * between @Bean methods go through the Spring container, so shared beans are resolved there rather
 * than rebuilt by each caller.
 */
package cn.lanvovo.decathlon.deliveryservice.ctxinit;

import cn.lanvovo.decathlon.deliveryservice.sharding.ShardingRuleFactory;

import com.alibaba.druid.filter.FilterManager;
import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.support.spring.stat.DruidStatInterceptor;
import com.dangdang.ddframe.rdb.sharding.api.ShardingDataSourceFactory;
import com.dangdang.ddframe.rdb.sharding.api.rule.DataSourceRule;
import com.dangdang.ddframe.rdb.sharding.config.ShardingPropertiesConstant;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.aspectj.lang.annotation.Pointcut;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.Advisor;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.aop.support.JdkRegexpMethodPointcut;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * Druid+Mybatis+Spring
 */
@RefreshScope
@Configuration
@MapperScan(basePackages = "cn.lanvovo.decathlon.deliveryservice.dao")
public class DBCtxInit {

    /**
     * Used only to record a failure while building the SqlSessionFactory, just before it is
     * rethrown.
     */
    private static final Logger logger = LoggerFactory.getLogger(DBCtxInit.class);

    /**
     * The driver, credentials, pool sizes, timeouts and checks below are applied to all ten pools
     * alike; only the URL differs from pool to pool.
     */
    @Value("${decathlon.storeservice.jdbc.driver}")
    private String DRIVER_CLASS_NAME;

    /**
     * URL0 to URL9 each back one pool, and their position fixes the shard name, so URL0 always
     * becomes sharding_0, which is also the rule's default data source.
     */
    @Value("${decathlon.storeservice.jdbc.url0}")
    private String URL0;

    @Value("${decathlon.storeservice.jdbc.url1}")
    private String URL1;

    @Value("${decathlon.storeservice.jdbc.url2}")
    private String URL2;

    @Value("${decathlon.storeservice.jdbc.url3}")
    private String URL3;

    @Value("${decathlon.storeservice.jdbc.url4}")
    private String URL4;

    @Value("${decathlon.storeservice.jdbc.url5}")
    private String URL5;

    @Value("${decathlon.storeservice.jdbc.url6}")
    private String URL6;

    @Value("${decathlon.storeservice.jdbc.url7}")
    private String URL7;

    @Value("${decathlon.storeservice.jdbc.url8}")
    private String URL8;

    @Value("${decathlon.storeservice.jdbc.url9}")
    private String URL9;

    @Value("${decathlon.storeservice.jdbc.username}")
    private String USER_NAME;

    @Value("${decathlon.storeservice.jdbc.validationQuery}")
    private String VALIDATION_QUERY;

    @Value("${decathlon.storeservice.jdbc.password}")
    private String PASSWORD;

    @Value("${decathlon.storeservice.jdbc.initialSize}")
    private int INITIAL_SIZE;

    @Value("${decathlon.storeservice.jdbc.minIdle}")
    private int MIN_IDLE;

    @Value("${decathlon.storeservice.jdbc.maxActive}")
    private int MAX_ACTIVE;

    @Value("${decathlon.storeservice.defaultReadOnly}")
    private boolean DEFAULT_READONLY;

    @Value("${decathlon.storeservice.defaultAutoCommit}")
    private boolean DEFAULT_AUTOCOMMIT;

    @Value("${decathlon.storeservice.jdbc.maxWait}")
    private long MAX_WAIT;

    @Value("${decathlon.storeservice.jdbc.timeBetweenEvictionRunsMillis}")
    private long TIME_BETWEEN_EVICTION_RUNS_MILLIS;

    @Value("${decathlon.storeservice.jdbc.minEvictableIdleTimeMillis}")
    private long MIN_EVICTABLE_IDLE_TIME_MILLIS;

    @Value("${decathlon.storeservice.jdbc.poolPreparedStatements}")
    private boolean POOL_PREPARED_STATEMENTS;

    @Value("${decathlon.storeservice.jdbc.maxOpenPreparedStatements}")
    private int MAX_OPEN_PREPARED_STATEMENTS;

    /**
     * Druid splits this value on commas into filter names when each pool is built; an unknown name
     * makes setFilters throw SQLException, which surfaces from dataSource().
     */
    @Value("${decathlon.storeservice.jdbc.filters}")
    private String FILTERS;

    @Value("${decathlon.storeservice.jdbc.testWhileIdle}")
    private boolean TEST_WHILE_IDLE;

    @Value("${decathlon.storeservice.jdbc.testOnBorrow}")
    private boolean TEST_ON_BORROW;

    @Value("${decathlon.storeservice.jdbc.testOnReturn}")
    private boolean TEST_ON_RETURN;

    /**
     * Both stat values stay Strings because they are handed to Druid as connect properties, not
     * through typed setters.
     */
    @Value("${decathlon.storeservice.druid.stat.mergeSql}")
    private String MERGE_SQL;

    @Value("${decathlon.storeservice.druid.stat.slowSqlMillis}")
    private String SLOW_SQL_MILLIS;

    @Value("${decathlon.storeservice.useglobaldatasourcestat}")
    private boolean USE_GLOBAL_DATA_SOURCE_STAT;

    @Value("${decathlon.storeservice.mybatis.typeAliasesPackage}")
    private String MYBATIS_TYPE_ALIASES_PACKAGE;

    @Value("${decathlon.storeservice.mybatis.mapperLocation}")
    private String MAPPER_LOCATION;

    @Bean
    @RefreshScope
    DataSource dataSource() throws SQLException {
        // SQL_SHOW false keeps the sharding layer from logging each rewritten statement;
        // EXECUTOR_SIZE 100 sets the size of the executor it runs statements on.
        Properties prop  = new Properties();
        prop.setProperty(ShardingPropertiesConstant.SQL_SHOW.getKey(), "false");
        prop.setProperty(ShardingPropertiesConstant.EXECUTOR_SIZE.getKey(), "100");
        // Each call builds ten new pools through dataSourceRule(); because the bean is
        // refresh-scoped, a configuration refresh rebuilds it and opens a fresh set of ten pools.
        return ShardingDataSourceFactory.createDataSource(ShardingRuleFactory.build(dataSourceRule()), prop);
    }


    /**
     * Maps each shard name to its own pool and names sharding_0 as the default data source of the
     * rule.
     */
    private DataSourceRule dataSourceRule() throws SQLException {
        // With capacity 16 and the default 0.75 load factor the map only resizes past 12 entries,
        // so the ten shards fit without rehashing.
        Map<String, DataSource> dataSourceMap = new HashMap<>(16);
        dataSourceMap.put("sharding_0", createDataSource(URL0));

        dataSourceMap.put("sharding_1", createDataSource(URL1));

        dataSourceMap.put("sharding_2", createDataSource(URL2));

        dataSourceMap.put("sharding_3", createDataSource(URL3));

        dataSourceMap.put("sharding_4", createDataSource(URL4));

        dataSourceMap.put("sharding_5", createDataSource(URL5));

        dataSourceMap.put("sharding_6", createDataSource(URL6));

        dataSourceMap.put("sharding_7", createDataSource(URL7));

        dataSourceMap.put("sharding_8", createDataSource(URL8));

        dataSourceMap.put("sharding_9", createDataSource(URL9));

        return new DataSourceRule(dataSourceMap, "sharding_0");
    }

    /**
     * Builds one Druid pool from the shared settings; since only url varies, a wrong credential,
     * driver or filter setting fails every shard the same way.
     */
    private DataSource createDataSource(String url) throws SQLException {
        DruidDataSource druidDataSource = new DruidDataSource();
        druidDataSource.setUrl(url);
        druidDataSource.setDriverClassName(DRIVER_CLASS_NAME);
        druidDataSource.setUsername(USER_NAME);
        druidDataSource.setValidationQuery(VALIDATION_QUERY);
        druidDataSource.setPassword(PASSWORD);
        druidDataSource.setInitialSize(INITIAL_SIZE);
        druidDataSource.setMinIdle(MIN_IDLE);
        druidDataSource.setMaxActive(MAX_ACTIVE);
        druidDataSource.setDefaultReadOnly(DEFAULT_READONLY);
        druidDataSource.setDefaultAutoCommit(DEFAULT_AUTOCOMMIT);
        druidDataSource.setMaxWait(MAX_WAIT);
        druidDataSource.setTimeBetweenEvictionRunsMillis(TIME_BETWEEN_EVICTION_RUNS_MILLIS);
        druidDataSource.setMinEvictableIdleTimeMillis(MIN_EVICTABLE_IDLE_TIME_MILLIS);
        druidDataSource.setPoolPreparedStatements(POOL_PREPARED_STATEMENTS);
        druidDataSource.setMaxOpenPreparedStatements(MAX_OPEN_PREPARED_STATEMENTS);
        // setFilters declares SQLException, which is why this method and every caller up to
        // dataSource() declare it too.
        druidDataSource.setFilters(FILTERS);
        druidDataSource.setTestWhileIdle(TEST_WHILE_IDLE);
        druidDataSource.setTestOnBorrow(TEST_ON_BORROW);
        druidDataSource.setTestOnReturn(TEST_ON_RETURN);
        Properties properties = new Properties();
        properties.setProperty("druid.stat.mergeSql",MERGE_SQL);
        properties.setProperty("druid.stat.slowSqlMillis", SLOW_SQL_MILLIS);
        druidDataSource.setConnectProperties(properties);
        // Each pool gets its own ten-thread scheduler for creating connections, so the ten shards
        // can hold up to 100 such threads in total.
        druidDataSource.setCreateScheduler(Executors.newScheduledThreadPool(10));
        // Caps the connection-creation tasks this pool may have queued on that scheduler at 100.
        druidDataSource.setMaxCreateTaskCount(100);
        druidDataSource.setUseGlobalDataSourceStat(USE_GLOBAL_DATA_SOURCE_STAT);

        return druidDataSource;
    }

    /**
     * Builds the MyBatis factory on the sharding DataSource, so every mapper statement is routed
     * by the sharding rule; type aliases come from configuration while mapper XML is loaded from a
     * fixed classpath pattern.
     */
    @Bean("sqlSessionFactory")
    @RefreshScope
    SqlSessionFactory sqlSessionFactoryBean() throws SQLException {
        SqlSessionFactoryBean sqlSessionFactoryBean = new SqlSessionFactoryBean();
        // Resolved through the container, so this is the same refresh-scoped DataSource the
        // transaction manager receives; Spring binds transactional connections per DataSource, and
        // the two must match for transactions to cover mapper SQL.
        sqlSessionFactoryBean.setDataSource(dataSource());
        sqlSessionFactoryBean.setTypeAliasesPackage(MYBATIS_TYPE_ALIASES_PACKAGE);
        ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        try {
            // getResources throws IOException and getObject can throw Exception; both are wrapped
            // in RuntimeException so a broken mapper file stops context startup instead of leaving
            // a null factory.
            sqlSessionFactoryBean.setMapperLocations(resolver.getResources("classpath:mybatis-mapping/*.xml"));
            return sqlSessionFactoryBean.getObject();
        } catch (Exception ex) {
            logger.error("sqlSessionFactoryBean exception info is [{}]", ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * 事务
     * @return
     * @throws SQLException
     */
    @Bean
    @Qualifier("txManager")
    DataSourceTransactionManager txManager() throws SQLException {
        // This manager only governs mapper calls because dataSource() resolves to the same bean
        // the SqlSessionFactory was given.
        DataSourceTransactionManager txMgr = new DataSourceTransactionManager();
        txMgr.setDataSource(dataSource());
        return txMgr;
    }

    /**
     * SqlSessionTemplate
     * @return
     * @throws Exception
     */
    @Bean
    SqlSessionTemplate sqlSessionTemplate() throws Exception {
        // Goes through the container to the sqlSessionFactory bean rather than building a second
        // factory; the template can be shared across threads and joins Spring-managed
        // transactions.
        return new SqlSessionTemplate(sqlSessionFactoryBean());
    }

    /**
     * Druid拦截器的配置
     * @return
     */
    @Bean
    @Pointcut
    DruidStatInterceptor druidStatInterceptor(){
        return new DruidStatInterceptor();
    }

    @Bean
    FilterManager filterManager(){
        return new FilterManager();
    }


    /**
     * Prototype scope gives every lookup a new pointcut instance; druidAdvisor is its only user
     * here.
     */
    @Bean
    @Scope("prototype")
    JdkRegexpMethodPointcut jdkRegexpMethodPointcut(){
        JdkRegexpMethodPointcut jdkRegexpMethodPointcut = new JdkRegexpMethodPointcut();
        // The pattern is matched against ClassName.methodName and its dots are regex wildcards, so
        // any method of a class whose name starts with the service package prefix, subpackages
        // included, is selected.
        jdkRegexpMethodPointcut.setPatterns("cn.lanvovo.decathlon.deliveryservice.service.*");
        return jdkRegexpMethodPointcut;
    }

    @Bean
    public Advisor druidAdvisor(){
        // Pairs the pointcut with Druid's stat interceptor so calls into matched service methods
        // are timed and added to Druid's Spring statistics.
        DefaultPointcutAdvisor defaultPointcutAdvisor = new DefaultPointcutAdvisor();
        defaultPointcutAdvisor.setPointcut(jdkRegexpMethodPointcut());
        defaultPointcutAdvisor.setAdvice(druidStatInterceptor());
        return defaultPointcutAdvisor;
    }

}
