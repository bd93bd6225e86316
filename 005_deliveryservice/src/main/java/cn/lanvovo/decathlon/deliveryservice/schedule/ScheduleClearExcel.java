/*
 * Runs every day at 02:00 and reads all export records from the Redis hash
 * excel_delivery_export_hash_key. These are JSON strings of SyncExportExcel.AsynData, keyed by
 * their uuid, as written by SyncQueryOrderExcel. A record whose start date is at least one day old
 * has its file deleted from disk, and its uuid is removed from that hash and from
 * excel_export_hash_key. A failure on one record is logged and the loop moves on to the next.
 */
package cn.lanvovo.decathlon.deliveryservice.schedule;

import cn.lanvovo.common.excel.export.sync.SyncExportExcel;
import cn.lanvovo.common.util3.untils.StringUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

/**
 * 定时清除导出的配送单Excel，每日凌晨2点清除导出开始超过1天的Excel
 *
 */
@Configuration
@EnableScheduling
public class ScheduleClearExcel {
	private static final Logger logger = LoggerFactory.getLogger(ScheduleClearExcel.class);
	@Autowired
	@Qualifier("redisTemplate")
	RedisTemplate redisTemplate;
	
	 /**
	  * 每天凌晨2点执行
	  */
	 @Scheduled(cron ="0 0 2 * * ? ")
	 public void clearDeliveryOrderExcel() {
		 logger.info("schedule ScheduleClearExcel task start time :[{}] ", new Date().getTime());
		 //查询map中所有val
		 List deliveryExcel= redisTemplate.opsForHash().values("excel_delivery_export_hash_key");
		 // values() returns a list built before the loop starts, so deleting hash entries inside
		 // the loop does not shift the indexes.
		 for (int i=0;i<deliveryExcel.size();i++) {
			 try {
				 // Cutoff example: a run at 02:00 removes a record that started at 01:30 the
				 // previous day. A record that started at 02:30 the previous day is kept and
				 // removed on the following night. A null start date throws here and is caught
				 // below.
				 String queryData =(String) deliveryExcel.get(i);
				 SyncExportExcel.AsynData asynData =JSONObject.parseObject(queryData,SyncExportExcel.AsynData.class);
				 //导出开始时间已超过1天
				 if(asynData !=null && asynData.getStartDate().getTime() <=new DateTime().minusDays(1).toDate().getTime()) {
					 //如果文件不为空，删除该文件
					 if(!StringUtils.isEmpty(asynData.getFile())) {
						 // Only the file is removed; a missing file does not stop the Redis
						 // entries from being deleted.
						 File file = new File(asynData.getFile());
						 if(file.exists()) {
							 file.delete();
						 }
					 }
					 //删除该条记录
					 redisTemplate.opsForHash().delete("excel_delivery_export_hash_key", asynData.getUuid());
					 //删除该条excel_export_hash_key
					 redisTemplate.opsForHash().delete("excel_export_hash_key", asynData.getUuid());
				 }
			 } catch (Exception e) {
				 // Only the message is logged, not the stack trace.
				 logger.error("schedule ScheduleClearExcel task error info  :[{}] ", e.getMessage());
			 }
		 }
	 }
	 
}
