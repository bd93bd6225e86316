/*
 * Builds one delivery-order export and runs on its own thread. Rows come either page by page
 * through queryOrderListByParam (allFlag "1") or in one query by selected booking ids. Each row is
 * enriched with booking, goods, store and staff details. The page's record in
 * excel_delivery_export_hash_key is then marked complete, and a SyncExportExcel thread is started
 * to write /opt/export/<uuid>.xls. Every page has its own record, keyed time-3-countPage-pageNo.
 * Mappers are fetched from AppCtxUtil because this object is created with new, while the templates
 * and query map are passed in.
 */
package cn.lanvovo.decathlon.deliveryservice.schedule;

import cn.lanvovo.common.excel.export.sync.SyncExportExcel;
import cn.lanvovo.common.util3.exception.BusinessException;
import cn.lanvovo.common.util3.exception.ExceptionCode;
import cn.lanvovo.decathlon.deliveryservice.bo.DeliveryOrderExcelBO;
import cn.lanvovo.decathlon.deliveryservice.bo.GoodsBO;
import cn.lanvovo.framework.spring.AppCtxUtil;
import cn.lanvovo.decathlon.deliveryservice.dao.BookingOrderMapper;
import cn.lanvovo.decathlon.deliveryservice.dao.DeliveryBookingMapper;
import cn.lanvovo.decathlon.deliveryservice.dao.DeliveryTrackerMapper;
import cn.lanvovo.decathlon.deliveryservice.dao.PurchaseItemDetailMapper;
import cn.lanvovo.decathlon.deliveryservice.domain.BookingOrder;
import cn.lanvovo.decathlon.deliveryservice.domain.DeliveryTracker;
import cn.lanvovo.decathlon.deliveryservice.enums.OperationTypeEnum;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

public class SyncQueryOrderExcel implements Runnable {
	private BookingOrderMapper bookingOrderMapper;
	private DeliveryBookingMapper deliveryBookingMapper;
	private PurchaseItemDetailMapper purchaseItemDetailMapper;
	private DeliveryTrackerMapper deliveryTrackerMapper;

	private RedisTemplate redisTemplate;
	private RestTemplate restTemplate;

	private Integer pageNo;// 页码
	private Integer pageSize;// 每页条数

	private Integer countPage;// 总页数

	/**
	 * Query parameters for the mapper calls. In paged mode, pageSize and offset are written into
	 * this same map.
	 */
	private Map<String,Object> map;
	private List<JSONObject> storeList;
	/**
	 * Compared with "1" via equals, so only the String "1" selects the paged export; any other
	 * value is treated as a selected export.
	 */
	private Object allFlag;
	/**
	 * Leading part of every uuid, tying the page records of one export together.
	 */
	private Long time;

	/**
	 * Called at most once per page, and only when tracker rows exist. The code reads the
	 * response's data array as staff objects with adminNo and acctId.
	 */
	private static String staffinfoListURL="http://usermng/staff/infoAll/list";
	/**
	 * The {storeName} and {decathlonId} placeholders are filled from callingStoreServer's two
	 * arguments.
	 */
	private static String storeAllUrl="http://storemng/sc/storeno/selective?storeName={storeName}&decathlonId={decathlonId}";


	public SyncQueryOrderExcel(RedisTemplate redisTemplate, RestTemplate restTemplate,Map<String,Object> map,int countPage,int pageSize,int pageNo,long time,List<JSONObject> storeList,Object allFlag) {
		this.pageNo=pageNo;
		this.pageSize=pageSize;
		this.countPage=countPage;
		this.map=map;
		this.time=time;
		this.storeList=storeList;
		this.allFlag=allFlag;//全部/勾选导出标识
		// Looked up here so that run() can use the mappers on a thread outside Spring.
		this.bookingOrderMapper = AppCtxUtil.getBean(BookingOrderMapper.class);
		this.deliveryBookingMapper = AppCtxUtil.getBean(DeliveryBookingMapper.class);
		this.purchaseItemDetailMapper = AppCtxUtil.getBean(PurchaseItemDetailMapper.class);
		this.deliveryTrackerMapper = AppCtxUtil.getBean(DeliveryTrackerMapper.class);
		this.redisTemplate = redisTemplate;
		this.restTemplate = restTemplate;
	}

	@Override
	public void run() {
		exportData();
	}

	public void exportData() {
		List<DeliveryOrderExcelBO> dataList =null;
		try {
			if("1".equals(allFlag)) {
				//全部导出,分页查询
				map.put("pageSize", pageSize);
				// Example: countPage 3 and pageNo 1 with pageSize 500 give three queries at
				// offsets 0, 500 and 1000. Page 2's uuid is time-3-3-2.
				while(countPage>=this.pageNo) {
					String uuid=time+"-3-"+countPage+"-"+this.pageNo;
					map.put("offset", (this.pageNo-1)*pageSize);
					dataList= deliveryBookingMapper.queryOrderListByParam(map);
					commonExportDeliveryData(dataList,uuid,storeList,allFlag);
					this.pageNo++;
				}
			}else {
				//勾选导出
				String uuid=time+"-3-"+countPage+"-"+this.pageNo;
				dataList= deliveryBookingMapper.queryOrderListByBookingIds(map);
				commonExportDeliveryData(dataList,uuid,storeList,allFlag);
			}
		} catch (Throwable e) {
			//异常 设置多个key都为异常
			for(int i=1;i<=countPage;i++) {
				// Every page record from 1 to countPage is overwritten as unavailable, including
				// pages that had already been marked complete before the failure.
				String uuid=time+"-3-"+countPage+"-"+i;
				String queryData=(String) redisTemplate.opsForHash().get("excel_delivery_export_hash_key",uuid);
				SyncExportExcel.AsynData asynData = JSONObject.parseObject(queryData,SyncExportExcel.AsynData.class);
				// A missing record is replaced by a fresh AsynData, so failure entries can appear
				// for pages that were never registered.
				if(asynData==null) {
					asynData =new SyncExportExcel.AsynData();
				}
				asynData.setAvailable(false);
				asynData.setEndDate(new Date());
				asynData.setDownload(false);
				//放入导出Excel缓存中
				redisTemplate.opsForHash().put("excel_delivery_export_hash_key",uuid, JSONObject.toJSONString(asynData));
			}
		}
	}

	/**
	 * Enriches dataList in place and then hands it to the Excel writer. The Redis record for uuid
	 * must already exist: parsing a missing one yields null, the update throws, and exportData's
	 * failure branch runs.
	 */
	private void commonExportDeliveryData(List<DeliveryOrderExcelBO> dataList,String uuid,List<JSONObject> storeList,Object allFlag) {
		List<Integer> bookingNoList=new ArrayList<>();
		// With no rows, bookingNoList stays empty and the tracker query still runs with that empty
		// list.
		if(!ObjectUtils.isEmpty(dataList)){
			//收集配送单号，用于查询对应的人员信息
			bookingNoList = dataList.parallelStream().map(info -> info.getBookingNo()).collect(Collectors.toList());
		}
		//电子表格  -配送轨迹中订单取消、确认、付款、交接人员信息
		List<DeliveryTracker> deliveryTrackerList =deliveryTrackerMapper.selectByBookingNoList(bookingNoList);
		List<JSONObject> staffList=null;
		// A staff-service failure becomes USER_SERVICE_BUSY. That exception reaches exportData's
		// catch, which marks every page as failed.
		if(!ObjectUtils.isEmpty(deliveryTrackerList)){
			try {
				JSONObject staffObject= restTemplate.getForObject(staffinfoListURL, JSONObject.class);
				if (!ObjectUtils.isEmpty(staffObject) && !ObjectUtils.isEmpty(staffObject.getJSONArray("data")) &&
						staffObject.getJSONArray("data").size()>0){
					staffList=staffObject.getJSONArray("data").toJavaList(JSONObject.class);
				}
			}catch (Exception e){
				throw  new BusinessException(ExceptionCode.USER_SERVICE_BUSY);
			}
		}

		// Reassigning the parameter only affects this call, so in paged mode the store service is
		// queried again for each page that arrived without a store list.
		if(dataList.size()>0 && ObjectUtils.isEmpty(storeList)) {
			//未传入门店信息时调storeno接口
			storeList=callingStoreServer(null, null);
		}
		for(DeliveryOrderExcelBO deliveryOrderExcelBO : dataList){
			// In paged mode, the rows carry only the fields from queryOrderListByParam, so booking
			// details are loaded one row at a time.
			if("1".equals(allFlag)) {
				//全部时，设置订单信息(勾选时已有该值)
				BookingOrder bookingOrder =bookingOrderMapper.selectByPrimaryKey(deliveryOrderExcelBO.getBookingNo());
				assembleExportBookingOrderData(deliveryOrderExcelBO,bookingOrder);
			}
			//查询配送单下所有商品
			List<GoodsBO> goodsList= purchaseItemDetailMapper.selectByBookingNo(deliveryOrderExcelBO.getBookingNo());
			if(!ObjectUtils.isEmpty(goodsList)){
				//需将有多个记录合并字段
				StringBuffer itemName= new StringBuffer();
				StringBuffer itemCode= new StringBuffer();
				StringBuffer itemCount= new StringBuffer();
				// Goods lists are joined in list order. For example, items A (count 2) and B
				// (count 1) give itemName "A,B" and itemCount "2,1".
				for(int i=0;i<goodsList.size();i++){
					itemName.append(i==0?goodsList.get(i).getItemName():","+goodsList.get(i).getItemName());
					itemCode.append(i==0?goodsList.get(i).getItemCode():","+goodsList.get(i).getItemCode());
					itemCount.append(i==0?goodsList.get(i).getItemCount():","+goodsList.get(i).getItemCount());
				}
				deliveryOrderExcelBO.setItemName(itemName.toString());
				deliveryOrderExcelBO.setItemCode(itemCode.toString());
				deliveryOrderExcelBO.setItemCount(itemCount.toString());
			}
			if(!ObjectUtils.isEmpty(storeList)){
				//根据storeno匹配对应的值
				List<JSONObject> storeInfoList = storeList.parallelStream().filter(info -> info.getInteger("storeNo").equals(deliveryOrderExcelBO.getStoreNo())).collect(Collectors.toList());
				if(!ObjectUtils.isEmpty(storeInfoList)){
					// decathlonId is overwritten only when the store has a non-empty value;
					// storeName and storeId are always replaced.
					if(!StringUtils.isEmpty(storeInfoList.get(0).getString("decathlonId"))){
						deliveryOrderExcelBO.setDecathlonId(storeInfoList.get(0).getString("decathlonId"));
					}
					deliveryOrderExcelBO.setStoreName(storeInfoList.get(0).getString("storeName"));
					deliveryOrderExcelBO.setStoreId(storeInfoList.get(0).getString("storeId"));
				}
			}
			if(!ObjectUtils.isEmpty(staffList)){
				// Picks this booking's trackers out of the tracker list fetched for the whole
				// page.
				List<DeliveryTracker> list= deliveryTrackerList.parallelStream().filter(info -> info.getBookingNo().equals(deliveryOrderExcelBO.getBookingNo())).collect(Collectors.toList());
				if(!ObjectUtils.isEmpty(list)) {
					//根据配送轨迹匹配对应的人员
					assembleExportDeliveryData(list, staffList, deliveryOrderExcelBO);
				}
			}
		}
		String queryData=(String) redisTemplate.opsForHash().get("excel_delivery_export_hash_key",uuid);
		SyncExportExcel.AsynData asynQueryData = JSONObject.parseObject(queryData,SyncExportExcel.AsynData.class);
		// Marks the page as finished at 100 before the file has been written; the file is written
		// later by SyncExportExcel.
		asynQueryData.setEndDate(new Date());
		asynQueryData.setProgressBar(100);
		asynQueryData.setAvailable(true);
		//放入导出Excel缓存中
		redisTemplate.opsForHash().put("excel_delivery_export_hash_key",uuid, JSONObject.toJSONString(asynQueryData));

		//******--异步写入Excel--******///
		File file = new File("/opt/export/" + uuid + ".xls");
		SyncExportExcel.AsynData asynData = new SyncExportExcel.AsynData(uuid,file.getAbsolutePath());
		//启动线程写Excel信息
		SyncExportExcel syncExportExcel=new SyncExportExcel(redisTemplate,asynData,dataList);
		// One unmanaged thread is started per page, and this method does not wait for it.
		new Thread(syncExportExcel).start();
		//******--异步写入Excel--******///
	}
	/**
	 * Returns null when the response has no data entries. Any failure, including the network call,
	 * is rethrown as STORE_SERVICE_BUSY.
	 */
	public List<JSONObject> callingStoreServer(String storeName,String decathlonId) {
		List<JSONObject>  storeList =null;
		try {
			JSONObject storeData= restTemplate.getForObject(storeAllUrl, JSONObject.class,storeName,decathlonId);
			if (!ObjectUtils.isEmpty(storeData) && !ObjectUtils.isEmpty(storeData.getJSONArray("data")) &&
					storeData.getJSONArray("data").size()>0){
				storeList=storeData.getJSONArray("data").toJavaList(JSONObject.class);
			}
			return storeList;
		}catch (Exception e){
			throw  new BusinessException(ExceptionCode.STORE_SERVICE_BUSY);
		}
	}

	/**
	 * Copies booking fields onto the row. membershipId and staffComment are copied only when
	 * non-empty, so existing values are otherwise kept.
	 */
	private void assembleExportBookingOrderData(DeliveryOrderExcelBO deliveryOrderExcelBO,BookingOrder bookingOrder) {
		deliveryOrderExcelBO.setBookingId(bookingOrder.getBookingId());
		deliveryOrderExcelBO.setStoreNo(bookingOrder.getStoreNo());
		deliveryOrderExcelBO.setCreationTime(bookingOrder.getCreationTime());
		deliveryOrderExcelBO.setReceiver(bookingOrder.getReceiver());
		deliveryOrderExcelBO.setReceiverPhone(bookingOrder.getReceiverPhone());
		if(!StringUtils.isEmpty(bookingOrder.getMembershipId())) {
			deliveryOrderExcelBO.setMembershipId(bookingOrder.getMembershipId());
		}
		if(!StringUtils.isEmpty(bookingOrder.getStaffComment())){
			deliveryOrderExcelBO.setStaffComment(bookingOrder.getStaffComment());
		}
	}
	/**
	 * Sets one staff name per tracker status: cancel, confirm, payment or handover. When several
	 * trackers share a status, the last matching one wins.
	 */
	private void assembleExportDeliveryData(List<DeliveryTracker> list,List<JSONObject> staffWithBookingList,DeliveryOrderExcelBO deliveryOrderExcelBO) {
		for (DeliveryTracker deliveryTracker:list) {
			if(deliveryTracker.getStatus().equals(OperationTypeEnum.CANCEL.getType())) {
				// Operator number 0 is labelled as a system cancellation. A staff entry with
				// adminNo 0 would still override that label through the lookup below.
				if(deliveryTracker.getOperatorNo().equals(0)){
					deliveryOrderExcelBO.setCancleName("系统自动取消");
				}
				List<JSONObject> operatorList = staffWithBookingList.parallelStream().filter(info -> info.getInteger("adminNo").equals(deliveryTracker.getOperatorNo())).collect(Collectors.toList());
				if(!ObjectUtils.isEmpty(operatorList)){
					deliveryOrderExcelBO.setCancleName(operatorList.get(0).getString("acctId"));
				}
				continue;
			}
			if(deliveryTracker.getStatus().equals(OperationTypeEnum.CONFIRM.getType())) {
				List<JSONObject> operatorList = staffWithBookingList.parallelStream().filter(info -> info.getInteger("adminNo").equals(deliveryTracker.getOperatorNo())).collect(Collectors.toList());
				if(!ObjectUtils.isEmpty(operatorList)){
					deliveryOrderExcelBO.setConfirmName(operatorList.get(0).getString("acctId"));
				}
				continue;
			}
			if(deliveryTracker.getStatus().equals(OperationTypeEnum.PAYOVER.getType())) {
				List<JSONObject> operatorList = staffWithBookingList.parallelStream().filter(info -> info.getInteger("adminNo").equals(deliveryTracker.getOperatorNo())).collect(Collectors.toList());
				if(!ObjectUtils.isEmpty(operatorList)){
					deliveryOrderExcelBO.setPaymentName(operatorList.get(0).getString("acctId"));
				}
				continue;
			}
			if(deliveryTracker.getStatus().equals(OperationTypeEnum.HANDOVER.getType())){
				//根据操作人编号匹配对应的人员
				List<JSONObject> operatorList = staffWithBookingList.parallelStream().filter(info -> info.getInteger("adminNo").equals(deliveryTracker.getOperatorNo())).collect(Collectors.toList());
				if(!ObjectUtils.isEmpty(operatorList)){
					deliveryOrderExcelBO.setHandoverName(operatorList.get(0).getString("acctId"));
				}
			}
		}
	}
}
