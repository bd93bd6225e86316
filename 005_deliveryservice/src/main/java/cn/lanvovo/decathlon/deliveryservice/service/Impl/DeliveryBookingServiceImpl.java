/*
 * Implements the delivery-booking service. It creates orders across three tables and moves
 * bookings through confirm, handover, review and cancel states with conditional status updates. It
 * also lists and counts orders, imports handovers from a spreadsheet, exports to Excel on a
 * background thread with progress kept in Redis hashes, and prints orders to a watermarked PDF.
 * Store-filtered queries first ask a remote store service for matching store numbers, then ask the
 * mappers for booking numbers, so one shared parameter map is filled step by step. Each successful
 * state change also writes a delivery tracker row naming the operator, which queryTracker and the
 * Excel export later read back.
 */
package cn.lanvovo.decathlon.deliveryservice.service.Impl;

import cn.lanvovo.common.excel.export.sync.SyncExportExcel;
import cn.lanvovo.common.excel.load.asyn.AsynParseExcel;
import cn.lanvovo.common.rediskey.util.OrderGeneratedKey;
import cn.lanvovo.common.rediskey.util.RedisGeneratedKey;
import cn.lanvovo.common.util3.exception.BusinessException;
import cn.lanvovo.common.util3.exception.ExceptionCode;
import cn.lanvovo.decathlon.deliveryservice.bo.CreateOrderBO;
import cn.lanvovo.decathlon.deliveryservice.bo.DeliveryOrderBO;
import cn.lanvovo.decathlon.deliveryservice.bo.DeliveryOrderExcelBO;
import cn.lanvovo.decathlon.deliveryservice.bo.DeliveryOrderImportBO;
import cn.lanvovo.decathlon.deliveryservice.bo.DeliveryRewiewBO;
import cn.lanvovo.decathlon.deliveryservice.bo.GoodsBO;
import cn.lanvovo.decathlon.deliveryservice.bo.QueryExportReviewBO;
import cn.lanvovo.decathlon.deliveryservice.bo.StatisticsDeliveryOrderBO;
import cn.lanvovo.decathlon.deliveryservice.bo.TrackerBO;
import cn.lanvovo.decathlon.deliveryservice.dao.BookingOrderMapper;
import cn.lanvovo.decathlon.deliveryservice.dao.DeliveryBookingMapper;
import cn.lanvovo.decathlon.deliveryservice.dao.DeliveryTrackerMapper;
import cn.lanvovo.decathlon.deliveryservice.dao.PurchaseItemDetailMapper;
import cn.lanvovo.decathlon.deliveryservice.domain.BookingOrder;
import cn.lanvovo.decathlon.deliveryservice.domain.DeliveryBooking;
import cn.lanvovo.decathlon.deliveryservice.domain.DeliveryTracker;
import cn.lanvovo.decathlon.deliveryservice.domain.ScenCustomer;
import cn.lanvovo.decathlon.deliveryservice.enums.DeliveryConstant;
import cn.lanvovo.decathlon.deliveryservice.enums.OperationTypeEnum;
import cn.lanvovo.decathlon.deliveryservice.enums.OperatorTypeEnum;
import cn.lanvovo.decathlon.deliveryservice.enums.OrderStatusEnum;
import cn.lanvovo.decathlon.deliveryservice.schedule.SyncQueryOrderExcel;
import cn.lanvovo.decathlon.deliveryservice.service.DeliveryBookingService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfAppearance;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;
import org.testng.collections.Maps;

/**
 * Registered under the bean name "deliveryBookingService"; the same bean is injected back into its
 * own deliveryBookingService field below.
 */
@Service("deliveryBookingService")
public class DeliveryBookingServiceImpl implements DeliveryBookingService {

    private static final Logger logger = LoggerFactory.getLogger(DeliveryBookingServiceImpl.class);
    /**
     * Active Spring profile; createOrderService compares it with "deuat" to choose a 17-digit
     * millisecond timestamp instead of a 12-digit minute timestamp as the start of bookingId.
     */
    @Value("${spring.profiles.active}")
    private String SPRING_PROFILES_ACTIVE;
    /**
     * The bean's own proxy; queryPdfOrders calls queryOrderByParam through it rather than through
     * this, so those calls pass through Spring's proxy.
     */
    @Autowired
    private DeliveryBookingService deliveryBookingService;
    @Autowired
    BookingOrderMapper bookingOrderMapper;
    @Autowired
    DeliveryBookingMapper deliveryBookingMapper;
    @Autowired
    PurchaseItemDetailMapper purchaseItemDetailMapper;
    @Autowired
    DeliveryTrackerMapper deliveryTrackerMapper;
    /**
     * Raw template shared by the Redis key generators in createOrderService and by the
     * export-progress hashes that assembleDeliveryUuidList writes and the progress and download
     * methods read.
     */
    @Autowired
    RedisTemplate redisTemplate;
    @Autowired
    private RestTemplate restTemplate;
    /**
     * URI templates for the remote store, user and review services; the brace placeholders are
     * filled in order from the trailing arguments of getForObject or delete, so storeAllUrl takes
     * storeName first and decathlonId second.
     */
    private static String storeAllUrl = "http://storemng/sc/storeno/selective?storeName={storeName}&decathlonId={decathlonId}";
    private static String CUSTOMERINFOURL =  "http://usermng/customer/info?customerNo={customerNo}";
    private static String storeInfoUrl = "http://storemng/sic/info/no?storeNo={storeNo}";
    private static String STAFFINFOURL = "http://usermng/staff/infoAll?adminNo={adminNo}";
    private static String staffinfoListURL = "http://usermng/staff/infoAll/list";
    private static String deleteReviewURL = "http://reviewmng/delivery/delete?bookingNos={bookingNo}";
    
    /**
     * @Description: exportOrdersList for excel
     * @Param: [queryExportReviewBO]
     * @return: java.util.List<cn.lanvovo.decathlon.deliveryservice.bo.DeliveryOrderExcelBO>
     */
    @Override
    public List<DeliveryOrderExcelBO> exportReviewOrdersList(QueryExportReviewBO queryExportReviewBO) {
        Map<String, Object> map = new HashMap<>();
        List<JSONObject> storeList = null;
        // A store name takes priority over decathlonId when both are given; either becomes a list
        // of store numbers, and a lookup that matches no store ends the export with an empty list
        // before any database query runs.
        if (!StringUtils.isEmpty(queryExportReviewBO.getDecathlonId()) || !StringUtils.isEmpty(queryExportReviewBO.getStoreName())) {
            if (!StringUtils.isEmpty(queryExportReviewBO.getStoreName())) {
                storeList = callingStoreServer(queryExportReviewBO.getStoreName(), null);
            } else if (!StringUtils.isEmpty(queryExportReviewBO.getDecathlonId())) {
                storeList = callingStoreServer(null, queryExportReviewBO.getDecathlonId());
            }
            if (ObjectUtils.isEmpty(storeList)) {
                return new ArrayList<>();
            }
            List<Integer> storeNoList = storeList.parallelStream().map(info -> info.getInteger("storeNo")).collect(Collectors.toList());
            map.put("storeNoList", storeNoList);
        }
        // The remaining filters are put into the map even when null; bookingNoList here is the
        // caller's own selection and is replaced after the next query.
        map.put("storeNo", queryExportReviewBO.getStoreNo());
        map.put("bookingNoList", queryExportReviewBO.getBookingNoList());
        map.put("bookingId", queryExportReviewBO.getBookingId());
        map.put("receiver", queryExportReviewBO.getReceiver());
        map.put("receiverPhone", queryExportReviewBO.getReceiverPhone());
        map.put("membershipId", queryExportReviewBO.getMembershipId());
        // The mapper returns the booking numbers that match the filters; they overwrite the
        // caller's bookingNoList under the same key, so the next query is limited to exactly these
        // numbers.
        List<Integer> bookingNoList = bookingOrderMapper.listBookOrderPageCount(map);
        map.put("bookingNoList", bookingNoList);
        List<DeliveryOrderExcelBO> dataList = deliveryBookingMapper.queryOrderListByParam(map);
        if (!ObjectUtils.isEmpty(dataList)) {
        		// Narrows bookingNoList to the rows actually exported, so trackers and staff are
        		// fetched only for them; with no rows the earlier list is kept.
        		bookingNoList =  dataList.parallelStream().map(info -> info.getBookingNo()).collect(Collectors.toList());
        }
        List<DeliveryTracker> deliveryTrackerList = deliveryTrackerMapper.selectByBookingNoList(bookingNoList);
        // Staff names come from one call that returns the whole staff list, made only when
        // trackers exist; each row is later matched to it by adminNo.
        List<JSONObject> staffList = getStaffList(bookingNoList, deliveryTrackerList);
        
        // Without a store filter there is no store list yet, so all stores are fetched once as a
        // lookup table instead of one remote call per row.
        if(dataList.size() > 0 && ObjectUtils.isEmpty(storeList)) {
        	storeList = callingStoreServer(null, null);
        }
        for (DeliveryOrderExcelBO deliveryOrderExcelBO : dataList) {
        		// Each row reloads its booking_order record to copy id, store, creation time,
        		// receiver and comment, so the export costs one such query per row plus one goods
        		// query.
        		BookingOrder bookingOrder = bookingOrderMapper.selectByPrimaryKey(deliveryOrderExcelBO.getBookingNo());
        		//组装基本数据
        		assembleExportBookingOrderData(deliveryOrderExcelBO, bookingOrder);
        		//查询商品List
        		List<GoodsBO> goodsList = purchaseItemDetailMapper.selectByBookingNo(deliveryOrderExcelBO.getBookingNo());
        		// Joins the item fields with commas in item order, so the three columns line up by
        		// position: items A x2 and B x1 give names "A,B" and counts "2,1".
        		if (goodsList != null) {
        			StringBuffer itemCount = new StringBuffer();
            		    StringBuffer itemCode = new StringBuffer();
            		    StringBuffer itemName = new StringBuffer();
        			for (int i=0;i<goodsList.size();i++) {
        				itemName.append((i == 0 ? goodsList.get(i).getItemName() : "," +goodsList.get(i).getItemName()));
        				itemCode.append((i == 0 ? goodsList.get(i).getItemCode() : "," +goodsList.get(i).getItemCode()));
        				itemCount.append((i == 0 ? goodsList.get(i).getItemCount() : "," +goodsList.get(i).getItemCount()));
        			}
        			deliveryOrderExcelBO.setItemName(itemName.toString());
        			deliveryOrderExcelBO.setItemCode(itemCode.toString());
        			deliveryOrderExcelBO.setItemCount(itemCount.toString());
        	    }
        	    //组装storeInfo
        	    if (storeList != null) {
        	    		// Takes the first store whose storeNo equals the row's; a row whose store
        	    		// is not in the list keeps the store values the mapper returned.
        	    		List<JSONObject> storeInfoList = storeList.parallelStream().filter(info -> info.getInteger("storeNo").equals(deliveryOrderExcelBO.getStoreNo())).collect(Collectors.toList());
	        	    	if (!ObjectUtils.isEmpty(storeInfoList)) {
	        	    		deliveryOrderExcelBO.setStoreId(storeInfoList.get(0).getString("storeId"));
	        	    		deliveryOrderExcelBO.setStoreName(storeInfoList.get(0).getString("storeName"));
	        	    		// decathlonId is overwritten only when the store record carries a
	        	    		// non-empty one.
	        	    		if(!StringUtils.isEmpty(storeInfoList.get(0).getString("decathlonId"))) {
	        	    			deliveryOrderExcelBO.setDecathlonId(storeInfoList.get(0).getString("decathlonId"));
	        	    		}
	        	        }
        	    }
        	    //组装取消人,确认人, 支付人, 交接人
        	    if (!ObjectUtils.isEmpty(staffList)) {
        	    		// Picks this booking's trackers from the batch loaded above; the staff
        	    		// list is non-empty only when trackers were found at all.
        	    		List<DeliveryTracker> list = deliveryTrackerList.parallelStream().filter(info -> info.getBookingNo().equals(deliveryOrderExcelBO.getBookingNo())).collect(Collectors.toList());
        	        if (!ObjectUtils.isEmpty(list)) {
        	        		assembleExportDeliveryData(list, staffList, deliveryOrderExcelBO);
        	        }
        	    }
		}
        return dataList;
    }
    
    /**
     * @Description: review to check
     * @Param: [bookingNo, customerNo]
     * @return: void
     */
    @Override
	@Transactional(transactionManager = "txManager")
    public void review(Integer bookingNo, Integer customerNo) {
        Map<String, Object> map = Maps.newHashMap();
        map.put("bookingNo", bookingNo);
        map.put("notReviewStatus", OrderStatusEnum.HANDOVER.getStatus());
        map.put("reviewStatus", OrderStatusEnum.REVIEW.getStatus());
        // The update matches on bookingNo and the handover status and sets the review status, so
        // it works as a compare-and-set: a missing booking or one in any other state updates zero
        // rows and raises NOT_UNREVIEW_STATUS. No tracker row is written for a review.
        Integer row = deliveryBookingMapper.updateReviewStatus(map);
        if (row == 0) {
            logger.info("review failed: caused by {===NOT review status==}");
            throw new BusinessException(ExceptionCode.NOT_UNREVIEW_STATUS);
        }
    }
    
    @Override
	public List<DeliveryRewiewBO> queryDeliveryOrderList(Map<String, Object> map) {
    		// For the review list, a store name or decathlonId is first turned into store numbers;
    		// a lookup that matches no store returns an empty list.
    		List<JSONObject> storeList = null;
    		List<DeliveryRewiewBO> deliveryRewiewBOs = new ArrayList<DeliveryRewiewBO>();
    		if (!StringUtils.isEmpty(map.get("storeName")) || !StringUtils.isEmpty(map.get("decathlonId"))) {//查询到Storename
    			storeList = callingStoreServer(map.get("storeName") == null ? null : map.get("storeName").toString(), map.get("decathlonId") == null ? null : map.get("decathlonId").toString());
    			if (ObjectUtils.isEmpty(storeList)) return deliveryRewiewBOs;
    			List<Integer> storeNoList = storeList.parallelStream().map(info -> info.getInteger("storeNo")).collect(Collectors.toList());
        		map.put("storeNoList", storeNoList);
    		}
    		// The booking_order query applies the filters and carries bookingId; its booking
    		// numbers then restrict the delivery_booking query, whose rows get bookingId copied
    		// back by matching bookingNo.
    		List<DeliveryRewiewBO> deliveryRewiewBOList = bookingOrderMapper.queryDeliveryRewiewBOByMap(map);
    		if (deliveryRewiewBOList != null && deliveryRewiewBOList.size() > 0) {
    			map.put("bookingNoList", deliveryRewiewBOList.parallelStream().map(info -> info.getBookingNo()).collect(Collectors.toList()));	
    		}		
		if (ObjectUtils.isEmpty(deliveryRewiewBOList)) return deliveryRewiewBOs;
		deliveryRewiewBOs = deliveryBookingMapper.selectDeliveryOrderReList(map);
		for (DeliveryRewiewBO deliveryRewiewBO : deliveryRewiewBOs) {
			if (!ObjectUtils.isEmpty(deliveryRewiewBOList)) {
				// Matches by bookingNo; a delivery row with no booking_order counterpart is left
				// with whatever bookingId the mapper returned.
				List<DeliveryRewiewBO> list = deliveryRewiewBOList.parallelStream().filter(info -> info.getBookingNo().equals(deliveryRewiewBO.getBookingNo())).collect(Collectors.toList());
				if (!ObjectUtils.isEmpty(list)) {
	        			deliveryRewiewBO.setBookingId(list.get(0).getBookingId());
	        	}
			} else {
				BookingOrder bookingOrder = bookingOrderMapper.selectByPrimaryKey(deliveryRewiewBO.getBookingNo());
				if (!ObjectUtils.isEmpty(bookingOrder)) {
        				deliveryRewiewBO.setBookingId(bookingOrder.getBookingId());
        			}
			}
		}
		return deliveryRewiewBOs;
		
    }

    @Override
    public int exportReviewOrdersCount(QueryExportReviewBO queryExportReviewBO) {
        Map<String, Object> map = new HashMap<>();
        List<JSONObject> storeList = null;
        // Applies the same store filtering as exportReviewOrdersList, so both return nothing when
        // the store lookup matches no store; the count itself comes from countReviewOrder.
        if (!StringUtils.isEmpty(queryExportReviewBO.getDecathlonId()) || !StringUtils.isEmpty(queryExportReviewBO.getStoreName())) {
            if (!StringUtils.isEmpty(queryExportReviewBO.getStoreName())) {
                storeList = callingStoreServer(queryExportReviewBO.getStoreName(), null);
            } else if (!StringUtils.isEmpty(queryExportReviewBO.getDecathlonId())) {
                storeList = callingStoreServer(null, queryExportReviewBO.getDecathlonId());
            }
            if (ObjectUtils.isEmpty(storeList)) {
                return 0;
            }
            List<Integer> storeNoList = storeList.parallelStream().map(info -> info.getInteger("storeNo")).collect(Collectors.toList());
            map.put("storeNoList", storeNoList);
        }
        map.put("storeNo", queryExportReviewBO.getStoreNo());
        map.put("bookingNoList", queryExportReviewBO.getBookingNoList());
        map.put("bookingId", queryExportReviewBO.getBookingId());
        map.put("receiver", queryExportReviewBO.getReceiver());
        map.put("receiverPhone", queryExportReviewBO.getReceiverPhone());
        map.put("membershipId", queryExportReviewBO.getMembershipId());
        return bookingOrderMapper.countReviewOrder(map);
    }

    @Override
	public double deliveryTimeInterval(Integer storeNo) {
    		// The mapper returns a sum "timeintervals" and a number "counts"; intervals are stored
    		// in tenths of a day (see deliveryHandOver), so dividing by counts times ten gives the
    		// average in days.
    		JSONObject obj = bookingOrderMapper.selectDeliveryTimeInterval(storeNo);
		double timeIntervals = 0;
		// StringUtils.isEmpty on an Integer is true only for null, so a null or zero count returns
		// 0 without dividing.
		if (!StringUtils.isEmpty(obj.getInteger("counts")) && obj.getInteger("counts") > 0) {
			// Example: timeintervals 35 over counts 2 gives 35 / 20 = 1.75 at two decimals, then
			// 1.8 after rounding half-up to one decimal.
			BigDecimal timeInterval = new BigDecimal(obj.getInteger("timeintervals")).divide(new BigDecimal(obj.getInteger("counts") * 10), 2, BigDecimal.ROUND_HALF_UP);
			timeIntervals = timeInterval.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		return timeIntervals;
	}
	
	@Override
	public Boolean deliveryfeeOrderCheck(String itemCode, Integer storeNo) {
		Map<String, Object> map = Maps.newHashMap();
    		// Looks back three days from now for this store's bookings; no bookings, or no
    		// delivery rows for them, return false.
    		map.put("creationTime", new DateTime().minusDays(3).toDate());
    		map.put("storeNo",storeNo);
    		List<Integer> bookingNoList = bookingOrderMapper.queryBookingNoListByMap(map);
    		if (ObjectUtils.isEmpty(bookingNoList)) return false;
		List<DeliveryBooking> deliveryBooking = deliveryBookingMapper.deliveryfeeOrderCheck(bookingNoList);
		if (ObjectUtils.isEmpty(deliveryBooking)) return false;
		// True when at least one stored delivery fee names the given itemCode; the fee text is the
		// JSON that createOrderService stored from getDeliverGoods.
		long count = deliveryBooking.parallelStream().filter(info -> filterByItemCode(info.getDeliveryFee(),itemCode)).count();
		if (count > 0) return true;
		return false;
	}
	
	/**
	 * Parses the stored fee as a single JSON object and compares its itemCode field exactly; an
	 * empty fee string counts as no match.
	 */
	private boolean filterByItemCode(String deliveryFee, String itemCode) {
		if (!StringUtils.isEmpty(deliveryFee)) {
			JSONObject fee = JSONObject.parseObject(deliveryFee);
	     		if(fee.getString("itemCode").equals(itemCode)) return true;
		}
    		return false;
	}
	
	@Override
	@Transactional(transactionManager = "txManager")
	public JSONObject importDeliveryOrder(MultipartFile file, Integer adminNo) {
		// Maps the spreadsheet's Chinese column headers to DeliveryOrderImportBO property names
		// for the parser.
		Map<String,String> maps = Maps.newHashMap();
		maps.put("送货单号","bookingId");
		maps.put("商场编号","decathlonId");
		maps.put("商场名称","storeName");
		maps.put("预约人","receiver");
		maps.put("手机号","receiverPhone");
		maps.put("会员卡号","membershipId");
		maps.put("送货地址","receiverAddr");
		maps.put("下单时间","creationTime");
		maps.put("员工备注","staffComment");
		maps.put("预约单状态","status");
		maps.put("商品名称","itemName");
		maps.put("商品编号","itemCode");
		maps.put("购买数量","itemCount");
		maps.put("确认预约单时间","confirmTime");
		maps.put("确认支付时间","payTime");
		maps.put("交接人","handoverName");
		maps.put("交接时间","handoverTime");
		
		InputStream inputStream = null;
		try {
			// A stream that cannot be opened is only printed; inputStream then stays null and the
			// method throws FILE_NULL.
			inputStream = file.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
        JSONObject object = new JSONObject();
        String fileName = file.getOriginalFilename();
        if (fileName != null && inputStream != null) {
    			AsynParseExcel asynParseExcel = null;
    			try {
    				asynParseExcel = new AsynParseExcel(fileName,inputStream, DeliveryOrderImportBO.class, maps);
    			} catch (IOException e) {
    				logger.error("import importDeliveryOrder failed, message info :[{}]", e.getMessage());
        			throw new BusinessException(ExceptionCode.EXCEL_PARSE);
    			}
    			// totalCount counts every parsed row, whether or not the row is handled later.
    			List<DeliveryOrderImportBO> deliveryOrderImportBOList = asynParseExcel.parse();
    			object.put("totalCount", deliveryOrderImportBOList.size());
    			Integer fail = 0;
	    		List<String> bookingIdList = new ArrayList<String>();
	    		// Any parse error rejects the whole file before a single booking is touched.
	    		if (asynParseExcel.getErrors().size() > 0)
	    			throw new BusinessException(ExceptionCode.EXCEL_PARSE);
	    		logger.debug("deliveryOrderImportBOList info :[{}]", JSONObject.toJSONString(deliveryOrderImportBOList));
	    		for (DeliveryOrderImportBO deliveryOrderImportBO : deliveryOrderImportBOList) {
	    			// Only rows whose status column reads "已交接" (handed over) are processed; other
	    			// rows are neither changed nor counted as failures.
	    			if (!StringUtils.isEmpty(deliveryOrderImportBO) && "已交接".equals(deliveryOrderImportBO.getStatus())) {//具体已交接，转到配送
	    				DeliveryBooking deliveryBooking = deliveryBookingMapper.selectDeliveryBookingByBookingId(deliveryOrderImportBO.getBookingId());
	    				// A bookingId not found in delivery_booking counts as a failure and is
	    				// reported in bookingIdList.
	    				if (ObjectUtils.isEmpty(deliveryBooking)) {
	    					bookingIdList.add(deliveryOrderImportBO.getBookingId());
	    					fail++;
	    					continue;
	    				} 
    				// Bookings already past the awaiting-handover state are skipped without
    				// counting; only those still awaiting handover are moved, and a zero-row
    				// update for one of them is a failure.
    				if (deliveryBooking.getStatus() == OrderStatusEnum.UNHANDOVER.getStatus()) {
    						int count = importDeliveryOrderHandOver(deliveryBooking.getBookingNo(), adminNo);
    						if(count == 0) {
    							bookingIdList.add(deliveryOrderImportBO.getBookingId());
    	    					fail++;
    						}
	    				}
	    			}
	    		}
	    		// The reply holds totalCount, failCount and the failed bookingIds; rows skipped
	    		// because of their status do not appear in failCount.
	    		object.put("failCount", fail);
	    		object.put("bookingIdList", bookingIdList);
	    		return object;
        } else {
        		throw new BusinessException(ExceptionCode.FILE_NULL);
        }
	}
	
	/**
	 * Same compare-and-set handover as deliveryHandOver, but it returns the updated row count
	 * instead of throwing, so the import can record a failure and go on; called directly from
	 * importDeliveryOrder, it runs inside that method's transaction.
	 */
	public Integer importDeliveryOrderHandOver(Integer bookingNo, Integer adminNo) {
		Date handOverTime = new Date();
		Map<String, Object> map = Maps.newHashMap();
        map.put("bookingNo", bookingNo);
        map.put("notHandoverStatus", OrderStatusEnum.UNHANDOVER.getStatus());
        map.put("handoverStatus", OrderStatusEnum.HANDOVER.getStatus());
        map.put("handoverTime", handOverTime);
        // On a one-row update the interval from confirmation to handover is stored and a HANDOVER
        // tracker row is written with the admin as operator.
        Integer count = deliveryBookingMapper.deliveryHandOver(map);
        if ( count == 1) {
	        	DeliveryBooking deliveryBooking = deliveryBookingMapper.selectByPrimaryKey(bookingNo);
	        	// Whole hours are taken first and then divided by 24 to one decimal: 37 h 59 min
	        	// gives 37 h, 1.5 days, stored as 15, while deliveryHandOver works from seconds
	        	// and stores 16 for the same span.
	        	long hours  = (deliveryBooking.getHandoverTime().getTime() - deliveryBooking.getConfirmTime().getTime()) / 1000 / 3600;
	        	BigDecimal day = new BigDecimal(hours).divide(new BigDecimal(24), 1, BigDecimal.ROUND_HALF_UP);
	        	bookingOrderMapper.updateTimeIntervalByBookingNo(bookingNo, (int)(day.doubleValue() * 10));
	        	DeliveryTracker deliveryTracker = new DeliveryTracker();
	        	deliveryTracker.setBookingNo(bookingNo);
	        	deliveryTracker.setCreationTime(new Date());
	        	deliveryTracker.setOperatorNo(adminNo);
	        	deliveryTracker.setOperatorType(OperatorTypeEnum.ACCOUNT.getType());
	        	deliveryTracker.setStatus(OperationTypeEnum.HANDOVER.getType());
	        	deliveryTrackerMapper.insert(deliveryTracker);
        }
        return count;
	}
    /**
     * @Description: createOrderService
     * @Param: [createOrderBO, scenCustomer]
     * @return: com.alibaba.fastjson.JSONObject
     */
    @Override
	@Transactional(transactionManager = "txManager")
    public JSONObject createOrderService(CreateOrderBO createOrderBO, ScenCustomer scenCustomer) {
        //step1: record booking order in DB:booking_order
        BookingOrder bookingOrder = new BookingOrder();
        try {
            // Copies same-named properties from the request and then from the customer, so
            // customer values overwrite request values where both have a property.
            PropertyUtils.copyProperties(bookingOrder, createOrderBO);
            PropertyUtils.copyProperties(bookingOrder, scenCustomer);
        } catch (IllegalAccessException e) {
            logger.error("creat delivery order IllegalAccessException info :[{}]", e.getMessage());
            throw new BusinessException(ExceptionCode.DELIVERY_SYSTEM);
        } catch (InvocationTargetException e) {
            logger.error("creat delivery order InvocationTargetException info :[{}]", e.getMessage());
            throw new BusinessException(ExceptionCode.DELIVERY_SYSTEM);
        } catch (NoSuchMethodException e) {
            logger.error("creat delivery order NoSuchMethodException info :[{}]", e.getMessage());
            throw new BusinessException(ExceptionCode.DELIVERY_SYSTEM);
        }
        // bookingNo comes from a Redis-backed generator under the "booking_no" key with its own
        // lock key; it is set before either insert so both tables share it.
        Integer bookingNo = RedisGeneratedKey.getGenerateKey(redisTemplate, "booking_no_lock", "booking_no");
        logger.info("lock :{},key:{},bookingNo:{}", "booking_no_lock", "booking_no", bookingNo);
        bookingOrder.setBookingNo(bookingNo);
        Date date = new Date();
        //2.generate bookingId(bookingNo)
        StringBuilder sb;
        // bookingId layout: a timestamp (17 digits on the "deuat" profile, 12 otherwise), four
        // store characters, "02", then a four-digit sequence, giving 27 or 22 characters.
        if(SPRING_PROFILES_ACTIVE.equals("deuat")){
            sb = new StringBuilder(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date));//17
        }else {
            sb = new StringBuilder(new SimpleDateFormat("yyyyMMddHHmm").format(date));
        }
        // Store info is fetched by storeNo; a non-zero returnValue is rethrown with the remote
        // code and message, and an empty data object raises STORE_NO.
        JSONObject jsonObject = restTemplate.getForObject(storeInfoUrl, JSONObject.class, createOrderBO.getStoreNo());
        if (jsonObject.getInteger("returnValue") != 0) {
            throw new BusinessException(jsonObject.getInteger("returnValue"), jsonObject.getString("returnMsg"));
        }

        JSONObject data = jsonObject.getJSONObject("data");
        if (data == null || (data != null && data.size() == 0)) {
            throw new BusinessException(ExceptionCode.STORE_NO);
        }
        String storeId = data.getString("storeId");
        // Store ids shorter than four characters are left-padded with zeros ("12" becomes "0012");
        // longer ones keep their last four ("123456" becomes "3456").
        if (storeId.length() < 4) {
            sb.append(String.format("%4s", storeId).replace(" ", "0"));
        } else {
            sb.append(storeId.substring(storeId.length() - 4));
        }
        sb.append("02");
        // The daily sequence is reduced modulo 9999 and printed with four digits: 10005 becomes
        // "0006" and 9999 becomes "0000".
        int deliveryOrderNo = OrderGeneratedKey.getOrderKey(redisTemplate, "delivery_order_no_lock", "delivery_order_no", new Date(), true);
        deliveryOrderNo = deliveryOrderNo % 9999;
        sb.append(String.format("%04d", deliveryOrderNo));
        bookingOrder.setBookingId(sb.toString());
        // bookingType 2 and the creation time are set after the property copies, so they override
        // anything copied.
        bookingOrder.setBookingType((short) 2);
        bookingOrder.setCreationTime(new Date());
        bookingOrderMapper.insert(bookingOrder);

        //step2: record booking order in DB:delivery_booking(delivery_booking)
        DeliveryBooking deliveryBooking = new DeliveryBooking();
        try {
            // The delivery booking starts in UNCONFIRM with its fees kept as JSON text;
            // deliverGoods is stored whenever non-null, the installation list only when it has at
            // least one entry.
            PropertyUtils.copyProperties(deliveryBooking, createOrderBO);
        } catch (IllegalAccessException e) {
            logger.error("creat delivery order InvocationTargetException info :[{}]", e.getMessage());
            throw new BusinessException(ExceptionCode.DELIVERY_SYSTEM);
        } catch (InvocationTargetException e) {
            logger.error("creat delivery order InvocationTargetException info :[{}]", e.getMessage());
            throw new BusinessException(ExceptionCode.DELIVERY_SYSTEM);
        } catch (NoSuchMethodException e) {
            logger.error("creat delivery order InvocationTargetException info :[{}]", e.getMessage());
            throw new BusinessException(ExceptionCode.DELIVERY_SYSTEM);
        }
        deliveryBooking.setBookingNo(bookingOrder.getBookingNo());
        //保存状态
        deliveryBooking.setStatus(OrderStatusEnum.UNCONFIRM.getStatus());
        //配送费用保存为json
        if (createOrderBO.getDeliverGoods() != null) {
            //deliveryFee 
            deliveryBooking.setDeliveryFee(JSON.toJSONString(createOrderBO.getDeliverGoods()));
        }
        if (createOrderBO.getInstallationList() != null && createOrderBO.getInstallationList().size() != 0) {
            //installFee
            deliveryBooking.setInstallFee(JSON.toJSONString(createOrderBO.getInstallationList()));
        }
        deliveryBookingMapper.insert(deliveryBooking);

        //step3: record tracker for delivery line (delivery_tracker)
        DeliveryTracker deliveryTracker = new DeliveryTracker();
        // The CREATE tracker row names the customer as operator, which queryTracker later resolves
        // through the customer service.
        deliveryTracker.setBookingNo(bookingOrder.getBookingNo());
        deliveryTracker.setCreationTime(new Date());
        deliveryTracker.setOperatorNo(scenCustomer.getCustomerNo());
        deliveryTracker.setOperatorType(OperatorTypeEnum.CUSTOMER.getType());
        deliveryTracker.setStatus(OperationTypeEnum.CREATE.getType());
        deliveryTrackerMapper.insert(deliveryTracker);

        // Returns both the readable bookingId and the numeric bookingNo; the three inserts share
        // one txManager transaction, so a failure in a later insert rolls back the earlier ones.
        JSONObject result = new JSONObject();
        result.put("bookingId", bookingOrder.getBookingId());
        result.put("bookingNo", bookingOrder.getBookingNo());
        return result;
    }

    /**
     * Page event that turns chunks tagged "tickedCheckbox" or "nonTickedCheckbox" into checkbox
     * form fields; any other tag text is ignored.
     */
    class GenericTags extends PdfPageEventHelper {
        public void onGenericTag(PdfWriter writer, Document pdfDocument, Rectangle rect, String text) {
            if ("tickedCheckbox".equals(text)) {
                tickedCheckbox(writer, rect);
            } else if ("nonTickedCheckbox".equals(text)) {
                nonTickedCheckbox(writer, rect);
            }
        }

        /**
         * The field is a square whose side equals the tagged chunk's height, placed one point
         * right of the chunk; both appearance streams are 20 by 20, Off and On are defined, and On
         * is selected.
         */
        private void tickedCheckbox(PdfWriter writer, Rectangle rectangle) {
            PdfContentByte cb = writer.getDirectContent();

            PdfFormField field = PdfFormField.createCheckBox(writer);
            PdfAppearance tpOff = cb.createAppearance(20, 20);
            PdfAppearance tpOn = cb.createAppearance(20, 20);

            tpOff.rectangle(1, 1, 18, 18); // 外框的矩形
            tpOff.stroke();

            tpOn.setRGBColorFill(255, 255, 255);
            tpOn.rectangle(1, 1, 18, 18); // 外框的矩形
            tpOn.fillStroke();

            // 打对勾
            tpOn.moveTo(1, 10);
            // The tick runs from (1,10) down to (10,1) and up to (19,19), inside the 18 by 18
            // frame drawn from (1,1).
            tpOn.lineTo(10, 1);
            tpOn.moveTo(10, 1);
            tpOn.lineTo(19, 19);

            tpOn.stroke();

            field.setWidget(new Rectangle(rectangle.getRight() + 1, rectangle.getBottom(), rectangle.getRight() + 1 + rectangle.getHeight(), rectangle.getTop()), PdfAnnotation.HIGHLIGHT_INVERT);
            // Both checkbox methods use the field name "Urgent" with the export value "On".
            field.setFieldName("Urgent");
            field.setValueAsName("On");

            field.setAppearanceState("On");
            field.setAppearance(PdfAnnotation.APPEARANCE_NORMAL, "Off", tpOff);
            field.setAppearance(PdfAnnotation.APPEARANCE_NORMAL, "On", tpOn);

            writer.addAnnotation(field);

            writer.flush();
        }

        /**
         * Builds the same field as tickedCheckbox, but its On appearance is only the white
         * bordered box, so the box shows no tick even though its state is On.
         */
        private void nonTickedCheckbox(PdfWriter writer, Rectangle rectangle) {
            PdfContentByte cb = writer.getDirectContent();

            PdfFormField field = PdfFormField.createCheckBox(writer);
            PdfAppearance tpOff = cb.createAppearance(20, 20);
            PdfAppearance tpOn = cb.createAppearance(20, 20);

            tpOff.rectangle(1, 1, 18, 18); // 外框的矩形
            tpOff.stroke();

            tpOn.setRGBColorFill(255, 255, 255);
            tpOn.rectangle(1, 1, 18, 18); // 外框的矩形
            tpOn.fillStroke();

            tpOn.stroke();

            field.setWidget(new Rectangle(rectangle.getRight() + 1, rectangle.getBottom(), rectangle.getRight() + 1 + rectangle.getHeight(), rectangle.getTop()), PdfAnnotation.HIGHLIGHT_INVERT);
            field.setFieldName("Urgent");
            field.setValueAsName("On");

            field.setAppearanceState("On");
            field.setAppearance(PdfAnnotation.APPEARANCE_NORMAL, "Off", tpOff);
            field.setAppearance(PdfAnnotation.APPEARANCE_NORMAL, "On", tpOn);

            writer.addAnnotation(field);

            writer.flush();
        }
    }

    /**
     * @Description: queryDeliveryOrderCount
     * @Param: [deliveryOrderBO]
     * @return: java.lang.Integer
     */
    @Override
    public Integer queryDeliveryOrderCount(StatisticsDeliveryOrderBO deliveryOrderBO) {
        List<Integer> list = new ArrayList<>();
        // Three cases are tried in order: a status without a store counts directly; a status with
        // a store first narrows to that store's booking numbers; otherwise a deliveryType, with an
        // optional start time, narrows by creation time. Anything else returns 0.
        if (StringUtils.isEmpty(deliveryOrderBO.getStoreNo()) && !StringUtils.isEmpty(deliveryOrderBO.getStatus())) {
            return deliveryBookingMapper.countDeliveryOrder(deliveryOrderBO);
        } else if (!StringUtils.isEmpty(deliveryOrderBO.getStoreNo()) && !StringUtils.isEmpty(deliveryOrderBO.getStatus())) {
            list = bookingOrderMapper.listBookingNoByStoreORCreatetime(deliveryOrderBO);
            // No matching booking numbers returns 0 without running the count query.
            if (list == null || list.size() == 0) {
                return 0;
            } else {
                deliveryOrderBO.setBookingNoList(list);
                return deliveryBookingMapper.countDeliveryOrder(deliveryOrderBO);
            }
        } else if (!StringUtils.isEmpty(deliveryOrderBO.getDeliveryType())) {
            // startTime is in epoch milliseconds and is turned into a Date for the booking-number
            // query.
            if (deliveryOrderBO.getStartTime() != null) {
                deliveryOrderBO.setCreateTime(new Date(deliveryOrderBO.getStartTime()));
            }
            list = bookingOrderMapper.listBookingNoByStoreORCreatetime(deliveryOrderBO);
            if (list == null || list.size() == 0) {
                return 0;
            } else {
                deliveryOrderBO.setBookingNoList(list);
                return deliveryBookingMapper.countDeliveryOrder(deliveryOrderBO);
            }
        }
        return 0;
    }


    /**
     * @Description: queryOrderListByPage
     * @Param: [map]
     * @return: com.alibaba.fastjson.JSONObject count/list/pageNo/pageSize
     */
    @Override
    public JSONObject queryOrderPageByParam(Map<String, Object> map) {
        // Paging defaults to page 0 of size 10 only when pageNo is absent; pages are zero-based,
        // so offset is pageNo times pageSize (page 2 of size 10 starts at row 20).
        if (StringUtils.isEmpty(map.get("pageNo"))) {
            map.put("pageNo", 0);
            map.put("pageSize", 10);
        }
        List<DeliveryOrderBO> list = new ArrayList<>();
        List<JSONObject> storeList = null;
        if (!StringUtils.isEmpty(map.get("storeName")) || !StringUtils.isEmpty(map.get("decathlonId"))) {
            storeList = callingStoreServer(map.get("storeName") == null ? null : map.get("storeName").toString(), map.get("decathlonId") == null ? null : map.get("decathlonId").toString());
            // Unlike queryOrderByParam, a store filter that matches nothing returns an empty page
            // with count 0 rather than an error.
            if (ObjectUtils.isEmpty(storeList)) {
                return assemblyDeliveryPageData(list, 0L, map);
            }
            List<Integer> storeNoList = storeList.parallelStream().map(info -> info.getInteger("storeNo")).collect(Collectors.toList());
            map.put("storeNoList", storeNoList);
        }
        map.put("offset", Integer.parseInt(map.get("pageNo").toString()) * Integer.parseInt(map.get("pageSize").toString()));
        // The total comes from booking_order; the page rows are loaded only when it is positive.
        Long count = bookingOrderMapper.searchBookOrderPageCount(map);

        if (count > 0L) {
            list = deliveryBookingMapper.searchDeliveryOrderPageByParam(map);
        }
        if (count > 0L && ObjectUtils.isEmpty(storeList)) {
            storeList = callingStoreServer(null, null);
        }
        List<GoodsBO> goodsList = new ArrayList<>();
        if (!ObjectUtils.isEmpty(list)) {
            // Goods for the whole page come from one query and are grouped per order by bookingNo,
            // instead of one query per row.
            goodsList = purchaseItemDetailMapper.selectByBookingNoList(list.parallelStream().map(info -> info.getBookingNo()).collect(Collectors.toList()));
        }

        for (DeliveryOrderBO deliveryOrderBO : list) {
            List<GoodsBO> collect = goodsList.parallelStream().filter(info -> info.getBookingNo().equals(deliveryOrderBO.getBookingNo())).collect(Collectors.toList());
            deliveryOrderBO.setGoodsList(collect);
            if (!ObjectUtils.isEmpty(storeList)) {
                List<JSONObject> storeInfoList = storeList.parallelStream().filter(info -> info.getInteger("storeNo").equals(deliveryOrderBO.getStoreNo())).collect(Collectors.toList());
                if (!ObjectUtils.isEmpty(storeInfoList)) {
                    deliveryOrderBO.setStoreId(storeInfoList.get(0).getString("storeId"));
                    deliveryOrderBO.setStoreName(storeInfoList.get(0).getString("storeName"));
                    // This paged listing also copies the store telephone, which queryOrderByParam
                    // does not.
                    deliveryOrderBO.setStorePhone(storeInfoList.get(0).getString("telephone"));
                    if (!StringUtils.isEmpty(storeInfoList.get(0).getString("decathlonId"))) {
                        deliveryOrderBO.setDecathlonId(storeInfoList.get(0).getString("decathlonId"));
                    }
                }
            }

        }
        return assemblyDeliveryPageData(list, count, map);
    }

    /**
     * Echoes pageNo and pageSize from the map, so callers see the defaults whenever they were
     * filled in.
     */
    private JSONObject assemblyDeliveryPageData(List<DeliveryOrderBO> list, Long count, Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("count", count);
        jsonObject.put("list", list);
        jsonObject.put("pageNo", map.get("pageNo"));
        jsonObject.put("pageSize", map.get("pageSize"));
        return jsonObject;
    }

    /**
     * @Description: queryOrderList
     * @Param: [map]
     * @return: com.alibaba.fastjson.JSONObject list/count
     */
    @Override
    public JSONObject queryOrderByParam(Map<String, Object> map) {
        // 查询storeName获取storeNo
        List<JSONObject> storeList = null;
        // A store name or decathlonId that matches no store raises STORE_NAME here.
        if (!StringUtils.isEmpty(map.get("storeName")) || !StringUtils.isEmpty(map.get("decathlonId"))) {
            storeList = callingStoreServer(map.get("storeName") == null ? null : map.get("storeName").toString(), map.get("decathlonId") == null ? null : map.get("decathlonId").toString());
            if (ObjectUtils.isEmpty(storeList)) {
                throw new BusinessException(ExceptionCode.STORE_NAME);
            }
            List<Integer> storeNoList = storeList.parallelStream().map(info -> info.getInteger("storeNo")).collect(Collectors.toList());
            map.put("storeNoList", storeNoList);
        }
        logger.info("listBookOrderPageCount =====para 【{}】", JSON.toJSONString(map));
        // booking_order supplies the matching booking numbers, which then scope the
        // delivery_booking count and list; with no numbers the count stays 0 and no list query
        // runs.
        List<Integer> bookingNoList = bookingOrderMapper.listBookOrderPageCount(map);
        logger.info("listBookOrderPageCount =====result 【{}】", JSON.toJSONString(bookingNoList));
        Long count = 0L;
        if (bookingNoList != null && bookingNoList.size() > 0) {
            map.put("bookingNoList", bookingNoList);
            count = deliveryBookingMapper.bookOrderPageCount(map);
        }
        List<DeliveryOrderBO> list = new ArrayList<>();
        if (count > 0) {
            list = deliveryBookingMapper.queryDeliveryOrderByParam(map);
        }
        logger.info("queryDeliveryOrderByParam =====result 【{}】,【{}】", count, JSON.toJSONString(list));
        if (count > 0 && ObjectUtils.isEmpty(storeList)) {
            storeList = callingStoreServer(null, null);
        }
        for (DeliveryOrderBO deliveryOrderBO : list) {
            // Each row reloads its booking_order and its goods, two queries per row; rows whose
            // booking_order is missing keep the values the list query returned.
            BookingOrder bookingOrder = bookingOrderMapper.selectByPrimaryKey(deliveryOrderBO.getBookingNo());
            if (!ObjectUtils.isEmpty(bookingOrder)) {
                assemblyDeliveryOrderData(deliveryOrderBO, bookingOrder);
            }
            List<GoodsBO> goodsList = purchaseItemDetailMapper.selectByBookingNo(deliveryOrderBO.getBookingNo());
            deliveryOrderBO.setGoodsList(goodsList);

            if (!ObjectUtils.isEmpty(storeList)) {
                List<JSONObject> storeInfoList = storeList.parallelStream().filter(info -> info.getInteger("storeNo").equals(deliveryOrderBO.getStoreNo())).collect(Collectors.toList());
                if (!ObjectUtils.isEmpty(storeInfoList)) {
                    deliveryOrderBO.setStoreId(storeInfoList.get(0).getString("storeId"));
                    deliveryOrderBO.setStoreName(storeInfoList.get(0).getString("storeName"));
                    if (!StringUtils.isEmpty(storeInfoList.get(0).getString("decathlonId"))) {
                        deliveryOrderBO.setDecathlonId(storeInfoList.get(0).getString("decathlonId"));
                    }
                }
            }

        }
        JSONObject object = new JSONObject();
        object.put("list", list);
        object.put("count", count);
        return object;
    }


    /**
     * Staff comment and membership id are copied only when non-empty, so an empty booking value
     * never clears what the list query set.
     */
    private void assemblyDeliveryOrderData(DeliveryOrderBO deliveryOrderBO, BookingOrder bookingOrder) {
        deliveryOrderBO.setStoreNo(bookingOrder.getStoreNo());
        deliveryOrderBO.setBookingId(bookingOrder.getBookingId());
        deliveryOrderBO.setCreationTime(bookingOrder.getCreationTime());
        if (!StringUtils.isEmpty(bookingOrder.getStaffComment())) {
            deliveryOrderBO.setStaffComment(bookingOrder.getStaffComment());
        }
        deliveryOrderBO.setReceiver(bookingOrder.getReceiver());
        deliveryOrderBO.setReceiverPhone(bookingOrder.getReceiverPhone());
        if (!StringUtils.isEmpty(bookingOrder.getMembershipId())) {
            deliveryOrderBO.setMembershipId(bookingOrder.getMembershipId());
        }
    }

    /**
     * Passing null for both filters asks for every store, which callers use as a lookup table.
     * Returns null when the reply or its data array is empty; any exception, a network failure
     * included, becomes STORE_SERVICE_BUSY.
     */
    public List<JSONObject> callingStoreServer(String storeName, String decathlonId) {
        List<JSONObject> storeList = null;
        try {
            JSONObject storeData = restTemplate.getForObject(storeAllUrl, JSONObject.class, storeName, decathlonId);
            if (!ObjectUtils.isEmpty(storeData) && !ObjectUtils.isEmpty(storeData.getJSONArray("data"))) {
                storeList = storeData.getJSONArray("data").toJavaList(JSONObject.class);
            }
        } catch (Exception e) {
            logger.error("callingStoreServer error! info {}", e.getMessage());
            throw new BusinessException(ExceptionCode.STORE_SERVICE_BUSY);
        }
        return storeList;
    }
    
    /**
     * @Description: addRemark
     * @Param: [bookingNo, staffComment]
     * @return: void
     */
    @Override
	@Transactional(transactionManager = "txManager")
    public void addRemark(Integer bookingNo, String staffComment) {
        // A missing booking raises ORDER_STATUS_IS_EMPTY; otherwise the new staffComment is
        // written with a selective update, and no tracker row is added.
        BookingOrder bookingOrder = bookingOrderMapper.selectByPrimaryKey(bookingNo);
        if (ObjectUtils.isEmpty(bookingOrder)) {
            throw new BusinessException(ExceptionCode.ORDER_STATUS_IS_EMPTY);
        }
        bookingOrder.setStaffComment(staffComment);
        bookingOrderMapper.updateByPrimaryKeySelective(bookingOrder);
    }

    /**
     * @Description: deliveryHandOver
     * @Param: [bookingNo, adminNo]
     * @return: void
     */
    @Override
	@Transactional(transactionManager = "txManager")
    public void deliveryHandOver(Integer bookingNo, Integer adminNo) {
        Map<String, Object> map = Maps.newHashMap();
        map.put("bookingNo", bookingNo);
        map.put("notHandoverStatus", OrderStatusEnum.UNHANDOVER.getStatus());
        map.put("handoverStatus", OrderStatusEnum.HANDOVER.getStatus());
        map.put("handoverTime", new Date());
        // Compare-and-set from UNHANDOVER to HANDOVER stamped with the current time; zero rows,
        // from a missing booking or another status, raise NOT_UNHANDOVER_STATUS before anything
        // else is written.
        Integer row = deliveryBookingMapper.deliveryHandOver(map);
        if (row == 0) {
            throw new BusinessException(ExceptionCode.NOT_UNHANDOVER_STATUS);
        }
        // The row is reread so the interval uses the handover time as stored; the booking must
        // already have a confirm time.
        DeliveryBooking deliveryBooking = deliveryBookingMapper.selectByPrimaryKey(bookingNo);
        long second = ( deliveryBooking.getHandoverTime().getTime() - deliveryBooking.getConfirmTime().getTime()) / 1000;
        // Seconds are divided by 86,400 to one decimal and kept as tenths: 36 hours is 129,600 s,
        // 1.5 days, stored as 15, which deliveryTimeInterval later divides by ten again.
        BigDecimal day = new BigDecimal(second).divide(new BigDecimal(60 * 60 * 24), 1, BigDecimal.ROUND_HALF_UP);
        bookingOrderMapper.updateTimeIntervalByBookingNo(bookingNo, (int)(day.doubleValue() * 10));
        // record tracker for delivery
        DeliveryTracker deliveryTracker = new DeliveryTracker();
        deliveryTracker.setBookingNo(bookingNo);
        deliveryTracker.setCreationTime(new Date());
        deliveryTracker.setOperatorNo(adminNo);
        deliveryTracker.setOperatorType(OperatorTypeEnum.ACCOUNT.getType());
        deliveryTracker.setStatus(OperationTypeEnum.HANDOVER.getType());
        deliveryTrackerMapper.insert(deliveryTracker);
    }
    
    /**
     * @Description: exportDeliveryOrderExcelByParam for async 
     * @Param: [map]
     * @return: java.util.List<java.lang.String>
     */
    @Override
    public List<String> exportDeliveryOrderExcelByParam(Map<String, Object> map) {
        // Returns one uuid per 5,000-row page that the caller polls and downloads by. allFlag "1"
        // exports the whole filtered set, "0" one page built from the map as given, and any other
        // value returns an empty list without starting work.
        List<String> uuidList = new ArrayList<String>();
        Object allFlag = map.get("allFlag");
        List<JSONObject> storeList = null;
        Integer pageNo = 1;
        Integer pageSize = 5000;
        // This millisecond timestamp prefixes every uuid of the request, grouping its pages.
        long time = new Date().getTime(); 
        if ("1".equals(allFlag)) {
            if (!StringUtils.isEmpty(map.get("storeName")) || !StringUtils.isEmpty(map.get("decathlonId"))) {
                storeList = callingStoreServer(map.get("storeName") == null ? null : map.get("storeName").toString(), map.get("decathlonId") == null ? null : map.get("decathlonId").toString());
                if (ObjectUtils.isEmpty(storeList)) {
                    return uuidList;
                }
                List<Integer> storeNoList = storeList.parallelStream().map(info -> info.getInteger("storeNo")).collect(Collectors.toList());
                map.put("storeNoList", storeNoList);
            }
            List<Integer> bookingNoList = bookingOrderMapper.listBookOrderPageCount(map);
            Long counts = 0L;
            if (bookingNoList != null && bookingNoList.size() > 0) {
                map.put("bookingNoList", bookingNoList);
                counts = deliveryBookingMapper.bookOrderPageCount(map);
            }
            // Start the asynchronous export task
            if (counts > 0L) { 
                // More than 100,000 matching rows are refused before any uuid is stored.
                if(counts > 100000L)
                		throw new BusinessException(ExceptionCode.ORDER_ERPORT_FILE_TOO_LARGE);
                // The page count is the ceiling of counts / 5000: 12,001 rows give 2 full pages
                // plus 1, so 3.
                int countPage = (int)((counts / pageSize) + ((counts %pageSize == 0) ? 0 : 1));
                // Uuid records are written to Redis before the thread starts, so a progress poll
                // right after this call already finds them.
                assembleDeliveryUuidList(uuidList,pageNo,countPage, time);
                SyncQueryOrderExcel syncQueryOrderExcel = new SyncQueryOrderExcel(redisTemplate, restTemplate, map, countPage, pageSize, pageNo, time, storeList, allFlag);
                // The export runs on a new plain thread, off the request thread, and receives the
                // filled map, page count, page size and store list.
                new Thread(syncQueryOrderExcel).start();
            }
        } else if ("0".equals(allFlag)) {
            // For "0" the store filters are not resolved here and the store list is passed as
            // null.
            assembleDeliveryUuidList(uuidList,pageNo,1, time);
            // Export a single pagination order
            SyncQueryOrderExcel syncQueryOrderExcel = new SyncQueryOrderExcel(redisTemplate, restTemplate, map, 1,pageSize,pageNo, time, storeList, allFlag);
            new Thread(syncQueryOrderExcel).start();
        }
        return uuidList;
    }
    
    /**
     * Uuids take the form time-3-countPage-index with the index starting at 1, so "T-3-3-2" is the
     * second of three pages; each record starts available, at progress 0, not downloaded, with a
     * target .xls file named after the uuid.
     */
    private void assembleDeliveryUuidList(List<String> uuidList, int pageNo, int countPage, long time) {
        for (int i = 1; i <= countPage; i++) {
		   String uuid = time + "-3-" + countPage + "-" + i;
		   uuidList.add(uuid);
		   SyncExportExcel.AsynData asynData = new SyncExportExcel.AsynData();
		   asynData.setUuid(uuid);
		   asynData.setStartDate(new Date());
		   asynData.setAvailable(true); 
		   asynData.setProgressBar(0); 
		   asynData.setDownload(false); 
		   asynData.setFile("/opt/export/"+uuid+".xls");
		   redisTemplate.opsForHash().put("excel_delivery_export_hash_key", uuid, JSONObject.toJSONString(asynData));
		}
    }

    @Override
    public SyncExportExcel.AsynData exportProgressDeliveryOrderExcelByParam(String uuid) {
        // Each uuid has two records: the query stage in excel_delivery_export_hash_key and the
        // file stage in excel_export_hash_key. An unknown uuid raises ORDER_ERPORT_UUID_NOT_EXIST.
        Object queryData = redisTemplate.opsForHash().get("excel_delivery_export_hash_key", uuid);
        if(ObjectUtils.isEmpty(queryData)) {
           throw new BusinessException(ExceptionCode.ORDER_ERPORT_UUID_NOT_EXIST);
        }
        SyncExportExcel.AsynData asynQueryData = JSONObject.parseObject(queryData.toString(), SyncExportExcel.AsynData.class);
        // Below 100 the query-stage record is returned unchanged, so its own progress shows.
        if (asynQueryData.getProgressBar().equals(100)) {
		  Object exportData = redisTemplate.opsForHash().get("excel_export_hash_key", uuid);
		  // The file stage is written by a thread started after the query stage reaches 100, so
		  // until it has begun the export is still in progress.
		  if(ObjectUtils.isEmpty(exportData)) {
            asynQueryData.setProgressBar(50);
            return asynQueryData;
            }
		  SyncExportExcel.AsynData asynExportData = JSONObject.parseObject(exportData.toString(), SyncExportExcel.AsynData.class);
		  // A file-stage record marked unavailable raises ORDER_ERPORT_NOT_AVAILABLE.
		  if(!asynExportData.getAvailable())
			 throw new BusinessException(ExceptionCode.ORDER_ERPORT_NOT_AVAILABLE);
		  // Only a finished file record reports 100; until then the reply is held at 50, so
		  // callers see 50 for the whole file stage.
		  if (asynExportData.getProgressBar().equals(100)) 
			 return asynExportData;
		  asynExportData.setProgressBar(50); 
		  return asynExportData;
        }
        return asynQueryData;
    }
    
    @Override
    public void exportDownloadDeliveryOrderExcelByParam(String uuid, HttpServletResponse response) {
        String files = null;
        // The uuid must have a file-stage record; the file is read whole into memory, sent as an
        // attachment, deleted from disk, and the record is marked downloaded, so a second download
        // of the same uuid finds no file.
        Object object = redisTemplate.opsForHash().get("excel_export_hash_key", uuid);
        if(ObjectUtils.isEmpty(object)) {
           throw new BusinessException(ExceptionCode.ORDER_ERPORT_UUID_NOT_EXIST);
        }
        SyncExportExcel.AsynData asynExportData = JSONObject.parseObject(object.toString(), SyncExportExcel.AsynData.class);
        files = asynExportData.getFile();
        // An empty file path writes nothing to the response and raises nothing.
        if (!StringUtils.isEmpty(files) ) {
		  InputStream fis;
		  try {
              fis = new BufferedInputStream(new FileInputStream(files));
              File file = new File(files);
              byte[] buffer = new byte[fis.available()];
              fis.read(buffer);
              fis.close();
              // reset clears any headers or buffered output set earlier before the attachment
              // headers go out.
              response.reset();
              response.setHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
              response.setHeader("Content-Length", "" + file.length());
              response.setContentType("application/octet-stream;charset=UTF-8");
              OutputStream toClient = new BufferedOutputStream(response.getOutputStream());
              toClient.write(buffer);
              toClient.flush();
              toClient.close();
              file.delete();
              asynExportData.setDownload(true);
              redisTemplate.opsForHash().put("excel_export_hash_key", uuid, JSONObject.toJSONString(asynExportData));
          } catch (FileNotFoundException e) {
            logger.error("export delivery order excel FileNotFoundException info is [{}]",e.getMessage());
            throw new BusinessException(ExceptionCode.ORDER_ERPORT_FILE_NOT_EXIST);
          } catch (IOException e) {
            logger.error("export delivery order excel IOException info is [{}]",e.getMessage());
          }
        }
    }


    /**
     * @Description: selectByPrimaryKey
     * @Param: [bookingNo]
     * @return: cn.lanvovo.decathlon.deliveryservice.domain.DeliveryBooking
     */
    @Override
    public DeliveryBooking selectByPrimaryKey(Integer bookingNo) {
        return deliveryBookingMapper.selectByPrimaryKey(bookingNo);
    }

    /**
     * @Description: queryPdf
     * @Param: [orders, queryParams]
     * @return: java.lang.String
     */
    @Override
	public String queryPdf(List<DeliveryOrderBO> orders, Map<String, Object> queryParams) {
        // The work file is named after the current thread id, so concurrent requests on different
        // threads write different files; the parent directory is created when missing. The
        // returned path is createPdf's, which is null on failure.
        String filePath = "/opt/DOrders" + String.valueOf(Thread.currentThread().getId()) + ".pdf";
        logger.info("created file: {}", filePath);
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        filePath = createPdf(orders, filePath, queryParams);
        return filePath;
    }

    /**
     * @param path
     * @Description: createPdf
     * @Param: [orders, queryParams]
     * @return: java.lang.String
     */
    @Override
    public String createPdf(List<DeliveryOrderBO> orders, String path, Map<String, Object> queryParams) {
        // Writes a landscape A4 document with two order panels per page, left then right, then
        // stamps the watermark into a second file and deletes the first.
        String out = null;
        File file = new File(path);
        try {
            file.createNewFile();
        } catch (IOException e) {
           
        }
        // The watermark image is loaded before the try, so a missing image raises
        // STORE_LOGO_NOT_EXIST out of this method instead of producing a null path.
        Image image = getWaterMarkImage();
        Rectangle rectangle = new Rectangle(PageSize.A4);
        Document document = new Document(rectangle.rotate());
        try {
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(path));
            document.open();
            Integer leftOrRight = 0;
            boolean newPage = false;
            // Orders are split so each panel shows one item: an order with three items fills three
            // panels, and one with no items fills none.
            List<DeliveryOrderBO> neworders = convertDeliveryOrderBO(orders);
            document.add(new Chunk(""));
            for (DeliveryOrderBO bo : neworders) {
            	    // Panel index n goes left when even and right when odd, and each even index
            	    // from 2 opens a new page: indices 0 and 1 share page one, index 2 starts page
            	    // two.
            	    newPage = (leftOrRight >= 2 && ((leftOrRight % 2) == 0));
                try {
                    // A DocumentException in one panel is swallowed and the loop goes on, so that
                    // panel may be partly drawn while later panels are still written.
                    writeOrder(bo, document, writer, queryParams, leftOrRight % 2, newPage);
                } catch (DocumentException e) {
                }
                leftOrRight++;
            }
            document.close();
            // The watermarked output also carries the thread id in its name.
            out = "/opt/DOrdersWaterMark" + String.valueOf(Thread.currentThread().getId()) + ".pdf";
            // after add watermark, changed the pdf link
            addPdfWaterMark(path, out, image);
            file.delete();
        } catch (Exception e) {
            // On any failure out stays null, so callers get null rather than an exception. Closing
            // the document also closes its file stream.
            e.printStackTrace();
            document.close();
        }
        return out;
    }

    /**
     * @param newPage
     * @param leftOrRight
     * @Description: writeOrder to pdf
     * @Param: [bo, document, writer]
     * @return: void
     */
    public void writeOrder(DeliveryOrderBO bo, Document document, PdfWriter writer, Map<String, Object> queryParams, Integer leftOrRight, boolean newPage) throws DocumentException, IOException {
        // Draws one panel top to bottom, starting at PDF_TEXT_FIRST_LINE_HEIGHT and lowering y by
        // PDF_LINE_DELTA per text line and by PDF_LINE_HEIGHT before each separator; leftOrRight 0
        // draws at the left origin and any other value shifts by PDF_HORIZON_DELTA.
        if (newPage) {
            document.newPage();
        }
        // STSong-Light with the UniGB-UCS2-H encoding is one of iText's CJK fonts, needed for the
        // Chinese labels and data.
        BaseFont baseFont = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
        PdfContentByte cb = writer.getDirectContent();
        cb.beginText();
        cb.setFontAndSize(baseFont, 12);

        // logo
        addLogo(bo, document, leftOrRight);

        //store-name
        Integer storeNo = (Integer) queryParams.get("storeNo");
        String storeName = "";
        // The store name comes from the query's storeNo, not from the order, so every panel of one
        // PDF carries the same name; "店" is replaced with "商场", and without a storeNo the line is
        // blank.
        if (storeNo != null) {
            storeName = getStoreNameByStoreNo(storeNo).replace("店", "商场");
        }
        Float leftPointX = DeliveryConstant.PDF_TEXT_LEFT_X;
        Float firstLineHeight = DeliveryConstant.PDF_TEXT_FIRST_LINE_HEIGHT;
        Float lineDelta = DeliveryConstant.PDF_LINE_DELTA;

        Float currentLineHeight = firstLineHeight;

        addLine(cb, storeName, writer, leftPointX, currentLineHeight, leftOrRight);
        currentLineHeight -= lineDelta;

        //member-ship
        String membership = bo.getMembershipId();
        //encrypt the membership
        String encrypted = encrypt(membership);
        // The membership id is masked by encrypt before it is printed.
        addLine(cb, "会员卡号：" + encrypted, writer, leftPointX, currentLineHeight, leftOrRight);
        currentLineHeight -= DeliveryConstant.PDF_LINE_HEIGHT;
        //line

        addHorizonLine(document, cb, leftPointX, currentLineHeight, leftOrRight);
        currentLineHeight -= lineDelta;

        //booking-id & items
        String bookingId = bo.getBookingId();
        List<GoodsBO> goods = bo.getGoodsList();
        List<String> contents = new LinkedList<>();
        int goodIndex = 0;
        // With the single item per panel that createPdf passes, this builds three lines: booking
        // id, item name with count, and item code; with no goods the booking id line is not
        // written.
        for (GoodsBO goodsBO : goods) {
            if (goodIndex == 0) {
                contents.add("送货单号：" + bookingId);
            }
            String itemName = goodsBO.getItemName();
            Integer itemCount = goodsBO.getItemCount();
            String itemCode = goodsBO.getItemCode();
            contents.add("商品名称：" + itemName + "    x" + itemCount);
            contents.add("商品编码：" + itemCode);
            goodIndex++;
        }
        Integer lines = 0;
        for (String content : contents) {
            lines++;
            addLine(cb, content, writer, leftPointX, currentLineHeight, leftOrRight);
            logger.info("write lines in goods content 【{}】,【{}】", lines, contents.size());
            // After the last content line the separator is drawn one PDF_LINE_HEIGHT lower and the
            // counter resets, so only the last line triggers it.
            if (lines == contents.size()) {
                currentLineHeight -= DeliveryConstant.PDF_LINE_HEIGHT;
                addHorizonLine(document, cb, leftPointX, currentLineHeight, leftOrRight);
                lines = 0;
            }
            currentLineHeight -= lineDelta;
        }

        //booking-time & delivery-time
        Date createTime = bo.getCreationTime();
        Date deliveryDate = bo.getDeliveryDateMs();
        addLine(cb, "下单时间：" + new SimpleDateFormat("yyyy-MM-dd").format(createTime), writer, leftPointX, currentLineHeight, leftOrRight);
        currentLineHeight -= lineDelta;
        addLine(cb, "配送时间：" + new SimpleDateFormat("yyyy-MM-dd").format(deliveryDate), writer, leftPointX, currentLineHeight, leftOrRight);
        currentLineHeight -= DeliveryConstant.PDF_LINE_HEIGHT;
        addHorizonLine(document, cb, leftPointX, currentLineHeight, leftOrRight);
        currentLineHeight -= lineDelta;

        //customer-info
        addLine(cb, "姓名：" + bo.getReceiver(), writer, leftPointX, currentLineHeight, leftOrRight);
        currentLineHeight -= lineDelta;
        addLine(cb, "手机号：" + bo.getReceiverPhone(), writer, leftPointX, currentLineHeight, leftOrRight);
        currentLineHeight -= lineDelta;
        addAddrLine(cb, bo.getReceiverAddr(), writer, leftPointX, currentLineHeight, leftOrRight);
        // The address may wrap, so y drops by one PDF_LINE_DELTA per address line as counted by
        // queryAddrLineSize, matching what addAddrLine drew.
        currentLineHeight -= lineDelta * queryAddrLineSize(bo.getReceiverAddr());
        // elevatorFlag and duplexFlag are unboxed here, so both must be set on every order.
        addLine(cb, "是否有电梯：" + (bo.getElevatorFlag() ? "是" : "否") + "      是否是复式：" + (bo.getDuplexFlag() ? "是" : "否"), writer, leftPointX, currentLineHeight, leftOrRight);
        currentLineHeight -= DeliveryConstant.PDF_LINE_HEIGHT;
        addHorizonLine(document, cb, leftPointX, currentLineHeight, leftOrRight);
        currentLineHeight -= lineDelta;
        //cptm-sign
        addLine(cb, "快递员签收", writer, leftPointX, currentLineHeight, leftOrRight);
        currentLineHeight -= lineDelta;
        // An empty line is drawn and the separator sits at the same y, without the extra
        // PDF_LINE_HEIGHT gap used by the other sections.
        addLine(cb, "", writer, leftPointX, currentLineHeight, leftOrRight);
        addHorizonLine(document, cb, leftPointX, currentLineHeight, leftOrRight);
        currentLineHeight -= lineDelta;
        //remarks
        String remark = "";
        if (!StringUtils.isEmpty(bo.getStaffComment())) {
            remark = bo.getStaffComment();
        }
        addLine(cb, "备注：" + remark, writer, leftPointX, currentLineHeight, leftOrRight);
        // Closes the text block opened at the start; every showTextAligned call above runs inside
        // it.
        cb.endText();
    }

    /**
     * Keeps the first four and last four characters and replaces each one between with '*': the
     * 13-character id 1234567890123 becomes 1234*****0123. Ids of eight or fewer characters come
     * back unchanged, and null becomes an empty string.
     */
    private String encrypt(String membership) {
        if (membership == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Integer i = 0;
        while (i != membership.length()) {
            if (i >= 4 && membership.length() - 1 - i >= 4) {
                sb.append('*');
            } else {
                sb.append(membership.charAt(i));
            }
            i++;
        }
        return sb.toString();
    }

    /**
     * @Description: add horizon line to pdf
     * @Param: [document, cb, x, y]
     * @return: void
     */
    private void addHorizonLine(Document document, PdfContentByte cb, Float x, Float y, Integer leftOrRight) throws DocumentException {
        // The rule is a one-cell table with only a bottom border; its total width is half of
        // landscape A4 (842 / 2 = 421 points) minus 40, so 381 points, placed at x plus the
        // right-panel shift.
        Float horizonDelta = (leftOrRight == 0) ? 0 : DeliveryConstant.PDF_HORIZON_DELTA;

        PdfPTable table = new PdfPTable(1);
        PdfPCell cell = new PdfPCell(new Phrase(""));
        cell.setBorder(Rectangle.BOTTOM);
        table.addCell(cell);
        table.setWidthPercentage(0.3f);
        table.setTotalWidth(PageSize.A4.rotate().getWidth() / 2 - 40);
        table.writeSelectedRows(0, -1, x + horizonDelta, y, cb);
    }

    /**
     * @param line
     * @param y
     * @param x
     * @Description: add line to pdf.
     * @Param: [document, line]
     * @return: void
     */
    private static void addLine(PdfContentByte cb, String line, PdfWriter writer, Float x, Float y, Integer leftOrRight) throws IOException, DocumentException {
        // Right-hand panels are shifted by PDF_HORIZON_DELTA, and every line is indented 25 points
        // past x.
        x += (leftOrRight.equals(0)) ? 0 : DeliveryConstant.PDF_HORIZON_DELTA;
        cb.showTextAligned(PdfContentByte.ALIGN_LEFT, line, x + 25, y, 0);
    }

    /**
     * Ceiling of the address length over PDF_ADDR_LENGTH: an address 2.5 times that length needs 3
     * lines, an empty one 0. It must agree with the number of lines addAddrLine draws.
     */
    private int queryAddrLineSize(String addr) {
        int addrLength = DeliveryConstant.PDF_ADDR_LENGTH;
        int lineLength = addr.length() / addrLength;
        int restSize = addr.length() % addrLength;
        if (restSize != 0) {
            return lineLength + 1;
        }
        return lineLength;
    }

    /**
     * @Description: add address line to pdf.
     * @Param: [document, line]
     * @return: void
     */
    private static void addAddrLine(PdfContentByte cb, String addr, PdfWriter writer, Float x, Float y, Integer leftOrRight) throws IOException, DocumentException {
        // Right panels shift by a literal 422 points here rather than by PDF_HORIZON_DELTA. Full
        // chunks of PDF_ADDR_LENGTH characters go one per line, then the remainder; the first line
        // carries the "送货地址：" label at x+25, and later lines start at x+85, to the right of the
        // label.
        x += (leftOrRight.equals(0) ? 0 : 422);
        Float lineDelta = DeliveryConstant.PDF_LINE_DELTA;
        int addrLength = DeliveryConstant.PDF_ADDR_LENGTH;
        int lineLength = addr.length() / addrLength;
        for (int i = 0; i < lineLength; i++) {
            if (i == 0) {
                cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "送货地址：" + addr.substring(i * addrLength, (i + 1) * addrLength), x + 25, y, 0);
            } else {
                cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "" + addr.substring(i * addrLength, (i + 1) * addrLength), x + 85, y, 0);
            }
            y -= lineDelta;
        }
        int restSize = addr.length() % addrLength;
        if (restSize != 0) {
            // The remainder carries the label itself when the address is shorter than one full
            // chunk.
            if (lineLength != 0) {
                cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "" + addr.substring(lineLength * addrLength, (lineLength * addrLength + restSize)), x + 85, y, 0);
            } else {
                cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "送货地址：" + addr.substring(lineLength * addrLength, (lineLength * addrLength + restSize)), x + 25, y, 0);
            }
        }
    }

    /**
     * @Description: getLogoImage
     * @Param: []
     * @return: com.lowagie.text.Image
     */
    public static Image getLogoImage() {
        // A missing or unreadable logo file raises STORE_LOGO_NOT_EXIST.
        try {
            return Image.getInstance("/opt/upload/images/logo.jpg");
        } catch (Exception e) {
            throw new BusinessException(ExceptionCode.STORE_LOGO_NOT_EXIST);
        }
    }

    /**
     * @Description: addLogo
     * @Param: [bo, document]
     * @return: void
     */
    private void addLogo(DeliveryOrderBO bo, Document document, Integer leftOrRight) {
        Integer storeNo = bo.getStoreNo();
        // The logo is placed absolutely near the panel's top left and scaled to 160 by 24 points.
        // A DocumentException becomes a RuntimeException that ends the whole PDF through
        // createPdf's outer catch; any other failure, the missing-logo BusinessException included,
        // is ignored and the panel is drawn without a logo.
        try {
            Image logo = getLogoImage();
            Float x = DeliveryConstant.PDF_LOGO_POSITION_LEFT + ((leftOrRight == 0) ? 0 : DeliveryConstant.PDF_HORIZON_DELTA);
            logo.setAbsolutePosition(x - 10, DeliveryConstant.PDF_LOGO_HEIGHT + 10);
            logo.scaleAbsolute(160, 24);
            document.add(logo);
        } catch (DocumentException e) {
            throw new RuntimeException("add logo to pdf failed");
        } catch (Exception e) {
        }
    }

    /**
     * @Description: getStoreNameByStoreNo
     * @Param: [storeNo]
     * @return: java.lang.String
     */
    @Override
    public String getStoreNameByStoreNo(Integer storeNo) {
        // Any failure of the store call is printed and yields an empty name rather than an
        // exception.
        JSONObject jsonObject = null;
        String storeName = "";
        try {
            jsonObject = restTemplate.getForObject(storeInfoUrl, JSONObject.class, storeNo);
            if (jsonObject != null) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    storeName = data.getString("storeName");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storeName;
    }

    /**
     * @Description: cancle DeliveryOrder
     * @Param: [bookingNo, adminNo]
     * @return: void
     */
    @Override
	@Transactional(transactionManager = "txManager")
    public void cancleDeliveryOrder(Integer bookingNo, Integer adminNo) {
        // Staff can cancel only bookings still unconfirmed; the compare-and-set stamps the cancel
        // time, and zero rows raise NOT_UNCONFIRM_STATUS. The tracker records the admin as an
        // ACCOUNT operator with CANCEL.
        Map<String, Object> map = Maps.newHashMap();
        map.put("bookingNo", bookingNo);
        map.put("oldStatus", OrderStatusEnum.UNCONFIRM.getStatus());
        map.put("cancleStatus", OrderStatusEnum.CANCEL.getStatus());
        map.put("cancleTime", new Date());
        Integer row = deliveryBookingMapper.cancleDeliveryOrder(map);
        if (row == 0) {
            throw new BusinessException(ExceptionCode.NOT_UNCONFIRM_STATUS);
        }

        // 取消操作
        DeliveryTracker deliveryTracker = new DeliveryTracker();
        deliveryTracker.setBookingNo(bookingNo);
        deliveryTracker.setCreationTime(new Date());
        deliveryTracker.setOperatorNo(adminNo);
        deliveryTracker.setOperatorType(OperatorTypeEnum.ACCOUNT.getType());
        deliveryTracker.setStatus(OperationTypeEnum.CANCEL.getType());
        deliveryTrackerMapper.insert(deliveryTracker);
    }

    /**
     * @Description: queryTimeOutNotConfirmDeliveryOrder
     * @Param: []
     * @return: java.util.List<java.lang.Integer>
     */
    @Override
    public List<Integer> queryTimeOutNotConfirmDeliveryOrder() {
        // Delivery bookings picked by the mapper are narrowed by booking_order with a
        // creation-time cutoff one day before now; null, not an empty list, is returned when the
        // first query finds nothing.
        List<Integer> bookingNoList = null;
        List<Integer> bookingNos = deliveryBookingMapper.queryTimeOutNotConfirmDeliveryOrder();
        if (!ObjectUtils.isEmpty(bookingNos)) {
	        Map<String, Object> map = Maps.newHashMap();
	    		map.put("creationTime", new DateTime().minusDays(1).toDate());
	    		map.put("bookingNoList",bookingNos);
        	    bookingNoList = bookingOrderMapper.queryTimeOutDeliveryOrder(map);
        }
        return bookingNoList;
    }

    /**
     * @Description: queryTimeOutNotPaymentDeliveryOrder
     * @Param: []
     * @return: java.util.List<java.lang.Integer>
     */
    @Override
    public List<Integer> queryTimeOutNotPaymentDeliveryOrder() {
        // Same two-step query as the unconfirmed case, with a cutoff two days before now; null is
        // returned when the first query finds nothing.
        List<Integer> bookingNoList = null;
        List<Integer> bookingNos = deliveryBookingMapper.queryTimeOutNotPaymentDeliveryOrder();
        if (!ObjectUtils.isEmpty(bookingNos)) {
	        Map<String, Object> map = Maps.newHashMap();
	    		map.put("creationTime", new DateTime().minusDays(2).toDate());
	    		map.put("bookingNoList",bookingNos);
        	    bookingNoList = bookingOrderMapper.queryTimeOutDeliveryOrder(map);
        }
        return bookingNoList;
    }

    /**
     * @Description: scheduleCancleDelivaryOrder
     * @Param: [bookingNo, oldStatus]
     * @return: void
     */
    @Override
	@Transactional(transactionManager = "txManager")
    public void scheduleCancleDelivaryOrder(Integer bookingNo,short oldStatus) {
    	Map<String, Object> map = Maps.newHashMap();
        map.put("bookingNo", bookingNo);
        map.put("oldStatus", oldStatus);
        map.put("cancleStatus", OrderStatusEnum.CANCEL.getStatus());
        map.put("cancleTime", new Date());
        // The caller supplies oldStatus, so the scheduler can cancel from whichever status it
        // selected. A booking no longer in that status is left alone, with no tracker entry.
        if (deliveryBookingMapper.cancleDeliveryOrder(map) == 0) {
            return;
        }

        //after cancle, setting delivery tracker
        DeliveryTracker deliveryTracker = new DeliveryTracker();
        deliveryTracker.setBookingNo(bookingNo);
        deliveryTracker.setCreationTime(new Date());
        // Operator number 0 with the SYSTEM type marks an automatic cancel; queryTracker shows it
        // as a system timeout, and the Excel export labels cancels by operator 0 as system
        // cancels.
        deliveryTracker.setOperatorNo(0);
        deliveryTracker.setOperatorType(OperatorTypeEnum.SYSTEM.getType());
        deliveryTracker.setStatus(OperationTypeEnum.CANCEL.getType());
        deliveryTrackerMapper.insert(deliveryTracker);
    }

    /**
     * @Description: queryPdfOrders
     * @Param: [queryParams]
     * @return: java.util.List<cn.lanvovo.decathlon.deliveryservice.bo.DeliveryOrderBO>
     */
    @Override
    public List<DeliveryOrderBO> queryPdfOrders(Map<String, Object> queryParams) {
        // allFlag must be the string "1" or "0"; any other value, null included, raises
        // INVALID_ALL_FLAG.
        String allFlag = (String) queryParams.get("allFlag");
        List<DeliveryOrderBO> orders = new LinkedList<>();
        //for allFlag  1 represents for all in the list queried, 0 for such orders corresponding to bookingNoList of Array<Integer>
        if ("1".equals(allFlag)) {
            // Calls through the injected bean so queryOrderByParam runs through its proxy; the
            // order list is cast back out of the JSON reply.
            JSONObject jsonObject = deliveryBookingService.queryOrderByParam(queryParams);
            orders = (List<DeliveryOrderBO>) jsonObject.get("list");
        } else if ("0".equals(allFlag)) {
            // The booking numbers must be stored in the map as an Integer[]; any other type fails
            // this cast.
            Integer[] bookingNoListArray = (Integer[]) queryParams.get("bookingNoList");
            if (bookingNoListArray != null) {
                List<Integer> bookingNos = Arrays.asList(bookingNoListArray);
                // bookingNoList is removed on every pass (queryOrderByParam puts the numbers it found
                // back into the shared map), so that each call filters by the single bookingNo.
                queryParams.remove("allFlag");
                JSONObject tempJsonObject;
                // The caller's map is changed here: allFlag is removed and bookingNo is left
                // holding the last number queried.
                for (Integer bookingNo : bookingNos) {
                    queryParams.remove("bookingNoList");
                    queryParams.put("bookingNo", bookingNo);
                    tempJsonObject = deliveryBookingService.queryOrderByParam(queryParams);
                    orders.addAll((List<DeliveryOrderBO>) tempJsonObject.get("list"));
                }
            } else {
                // A missing array only logs and yields an empty list.
                logger.error("bookingNoList must not be null when allFlag is set to zero.");
            }
        } else {
            logger.info("invalid allFlag parameters passed: {0}", allFlag);
            throw new BusinessException(ExceptionCode.INVALID_ALL_FLAG);
        }
        return orders;
    }

    /**
     * @param bookingNo
     * @Description: queryTracker
     * @Param: []
     * @return: java.util.List<cn.lanvovo.decathlon.deliveryservice.bo.TrackerBO>
     */
    @Override
    public List<TrackerBO> queryTracker(Integer bookingNo) {
        // Converts each tracker row and resolves the operator name by type: a fixed label for the
        // system, the staff acctId for admins, and the customer name for customers, each looked up
        // by a separate remote call. A missing reply or unknown person aborts the whole list with
        // an exception; other operator types get no name.
        List<DeliveryTracker> list = deliveryTrackerMapper.selectByBookingNo(bookingNo);
        List<TrackerBO> trackerBOS = new ArrayList<>();
        for (DeliveryTracker dt : list) {
            TrackerBO trackerBO = new TrackerBO();
            trackerBO.setCreationTimeMs(dt.getCreationTime().getTime());
            trackerBO.setBookingNo(dt.getBookingNo());
            trackerBO.setStatus(dt.getStatus());
            if (dt.getOperatorType().equals(OperatorTypeEnum.SYSTEM.getType())) {
                trackerBO.setOperatorName("系统超时");
            } else if (dt.getOperatorType().equals(OperatorTypeEnum.ACCOUNT.getType())) {
                JSONObject jsonObject = restTemplate.getForObject(STAFFINFOURL, JSONObject.class, dt.getOperatorNo());
                if (jsonObject == null) {
                    logger.error("query staff failed, Caused by：user service is busy!");
                    throw new BusinessException(ExceptionCode.USER_SERVICE_BUSY);
                }
                JSONObject jsonStaff = jsonObject.getJSONObject("data");
                if (jsonStaff == null) {
                    logger.error("query tracker failed, Caused by： adminNo NOT exist");
                    throw new BusinessException(ExceptionCode.ADMINNO_NULL);
                }
                trackerBO.setOperatorName(jsonStaff.getString("acctId"));
            } else if (dt.getOperatorType().equals(OperatorTypeEnum.CUSTOMER.getType())) {
                JSONObject jsonObject = restTemplate.getForObject(CUSTOMERINFOURL, JSONObject.class, dt.getOperatorNo());
                if (jsonObject == null) {
                    logger.error("query customer failed, Caused by：user service is busy!");
                    throw new BusinessException(ExceptionCode.USER_SERVICE_BUSY);
                }
                JSONObject jsonCustomer = jsonObject.getJSONObject("data");
                if (jsonCustomer == null) {
                    logger.error("create order failed, Caused by： customerNo NOT exist");
                    throw new BusinessException(ExceptionCode.CUSTOMER_NOT_EXIST);
                }
                ScenCustomer scenCustomer = JSON.parseObject(JSON.toJSONString(jsonCustomer), ScenCustomer.class);
                trackerBO.setOperatorName(scenCustomer.getCustomerName());
            }
            trackerBOS.add(trackerBO);
        }
        return trackerBOS;
    }

    /**
     * @param InPdfFile
     * @param outPdfFile
     * @param img
     * @Description: add pdf watermark.
     * @Param: [InPdfFile, outPdfFile]
     * @return: void
     */
    public static void addPdfWaterMark(String InPdfFile, String outPdfFile, Image img) throws Exception {
        // Reads the finished PDF and writes a copy with the watermark drawn under each page's
        // content, so text and rules stay on top; pages are numbered from 1.
        PdfReader reader = new PdfReader(InPdfFile);
        Integer pageSize = reader.getNumberOfPages();

        PdfStamper stamp = new PdfStamper(reader, new FileOutputStream(outPdfFile));
        for (int i = 1; i <= pageSize; i++) {
            // The same image is drawn twice per page, at (0,140) and at (50 + PDF_HORIZON_DELTA,
            // 150), once under each panel; size and position are reset on each page because the
            // second placement moves the image.
            img.scaleAbsolute(365, 442);
            img.setAbsolutePosition(0, 140);
            // 在内容下方加水印
            PdfContentByte under = stamp.getUnderContent(i);
            BaseFont baseFont = BaseFont.createFont();
            under.setFontAndSize(baseFont, 8);
            PdfGState gs = new PdfGState();
            gs.setFillOpacity(1.0f);
            under.setGState(gs);

            under.beginText();

            under.addImage(img);

            img.setAbsolutePosition(50 + DeliveryConstant.PDF_HORIZON_DELTA, 150);
            under.addImage(img);

            under.endText();
        }
        // Closing the stamper writes the output file; until then outPdfFile is incomplete.
        stamp.close(); // 关闭
    }

    /**
     * @Description: getWaterMarkImage
     * @Param: []
     * @return: com.lowagie.text.Image
     */
    public static Image getWaterMarkImage() {
        // A failure reuses STORE_LOGO_NOT_EXIST, the same code as a missing logo.
        try {
            return Image.getInstance("/opt/download/watermark.jpg");
        } catch (Exception e) {
            throw new BusinessException(ExceptionCode.STORE_LOGO_NOT_EXIST);
        }
    }

    /**
     * @Description: queryCustomerInfo
     * @Param: [storeNo, customerNo, serverType]
     * @return: com.alibaba.fastjson.JSONObject
     */
    @Override
	public JSONObject queryCustomerInfo(Integer storeNo, Integer customerNo, Integer serverType) {
        // Returns only the receiver and phone from the booking the mapper picks for this store,
        // customer and server type, or an empty object when there is none.
        BookingOrder bookingOrder = bookingOrderMapper.queryCustomerInfo(storeNo, customerNo, serverType);
        JSONObject object = new JSONObject();
        if (!ObjectUtils.isEmpty(bookingOrder)) {
            object.put("receiver", bookingOrder.getReceiver());
            object.put("receiverPhone", bookingOrder.getReceiverPhone());
        }
        return object;
    }

    /**
     * Shallow-copies each order once per item and gives each copy a one-item goods list: an order
     * with items A and B yields two orders holding [A] and [B], and orders without goods are
     * dropped.
     */
    public static List<DeliveryOrderBO> convertDeliveryOrderBO(List<DeliveryOrderBO> oldList){

        List<DeliveryOrderBO> newList = new ArrayList<>();
        for(DeliveryOrderBO item:oldList){
            for(int i=0; i<item.getGoodsList().size();i++){
                DeliveryOrderBO curDeliveryOrderBO = new DeliveryOrderBO();
                BeanUtils.copyProperties(item,curDeliveryOrderBO);
                List<GoodsBO> curList = new ArrayList<>();
                GoodsBO curGood = item.getGoodsList().get(i);
                curList.add(curGood);
                curDeliveryOrderBO.setGoodsList(curList);
                newList.add(curDeliveryOrderBO);
            }
        }
        return newList;
    }
    
    /**
     * Walks the booking's trackers in list order and fills the cancel, confirm, payment and
     * handover names with the staff acctId matched by adminNo; a later tracker of the same kind
     * overwrites an earlier one, and operators missing from the staff list leave the name unset.
     */
    private void assembleExportDeliveryData(List<DeliveryTracker> list, List<JSONObject> staffWithBookingList, DeliveryOrderExcelBO deliveryOrderExcelBO) {
		for (DeliveryTracker deliveryTracker : list) {
			if (deliveryTracker.getStatus().equals(OperationTypeEnum.CANCEL.getType())) {
                // Operator 0 marks a system cancel; this label is replaced if the staff list holds
                // a record with adminNo 0.
                if (deliveryTracker.getOperatorNo().equals(0)) {
                    deliveryOrderExcelBO.setCancleName("系统自动取消");
                }
                List<JSONObject> operatorList = staffWithBookingList.parallelStream().filter(info -> info.getInteger("adminNo").equals(deliveryTracker.getOperatorNo())).collect(Collectors.toList());
                if (!ObjectUtils.isEmpty(operatorList)) {
                    deliveryOrderExcelBO.setCancleName(operatorList.get(0).getString("acctId"));
                }
            } else if (deliveryTracker.getStatus().equals(OperationTypeEnum.CONFIRM.getType())) {
                List<JSONObject> operatorList = staffWithBookingList.parallelStream().filter(info -> info.getInteger("adminNo").equals(deliveryTracker.getOperatorNo())).collect(Collectors.toList());
                if (!ObjectUtils.isEmpty(operatorList)) {
                    deliveryOrderExcelBO.setConfirmName(operatorList.get(0).getString("acctId"));
                }
            } else if (deliveryTracker.getStatus().equals(OperationTypeEnum.PAYOVER.getType())) {
                List<JSONObject> operatorList = staffWithBookingList.parallelStream().filter(info -> info.getInteger("adminNo").equals(deliveryTracker.getOperatorNo())).collect(Collectors.toList());
                if (!ObjectUtils.isEmpty(operatorList)) {
                    deliveryOrderExcelBO.setPaymentName(operatorList.get(0).getString("acctId"));
                }
            } else if (deliveryTracker.getStatus().equals(OperationTypeEnum.HANDOVER.getType())) {
                List<JSONObject> operatorList = staffWithBookingList.parallelStream().filter(info -> info.getInteger("adminNo").equals(deliveryTracker.getOperatorNo())).collect(Collectors.toList());
                if (!ObjectUtils.isEmpty(operatorList)) {
                    deliveryOrderExcelBO.setHandoverName(operatorList.get(0).getString("acctId"));
                }
            }
		}
	}
    
    /**
     * Membership id and staff comment are copied only when non-empty, so an empty value never
     * clears one set by the export query.
     */
    private void assembleExportBookingOrderData(DeliveryOrderExcelBO deliveryOrderExcelBO, BookingOrder bookingOrder) {
		deliveryOrderExcelBO.setBookingId(bookingOrder.getBookingId());
		deliveryOrderExcelBO.setStoreNo(bookingOrder.getStoreNo());
		deliveryOrderExcelBO.setCreationTime(bookingOrder.getCreationTime());
		deliveryOrderExcelBO.setReceiver(bookingOrder.getReceiver());
		deliveryOrderExcelBO.setReceiverPhone(bookingOrder.getReceiverPhone());
		
		if (!StringUtils.isEmpty(bookingOrder.getMembershipId())) {
			deliveryOrderExcelBO.setMembershipId(bookingOrder.getMembershipId());
        }
        if (!StringUtils.isEmpty(bookingOrder.getStaffComment())) {
        		deliveryOrderExcelBO.setStaffComment(bookingOrder.getStaffComment());
        }
	}

    /**
     * Downloads the full staff list only when trackers exist, since names are needed only for
     * tracker operators; returns null otherwise or on an empty reply, and a failed call raises
     * USER_SERVICE_BUSY.
     */
    private List<JSONObject> getStaffList(List<Integer> bookingNoList, List<DeliveryTracker> deliveryTrackerList) {
    	List<JSONObject> staffList = null;
    	if (!ObjectUtils.isEmpty(deliveryTrackerList)) {
    		try {
	    			JSONObject staffObject = restTemplate.getForObject(staffinfoListURL, JSONObject.class);
	    			if (!ObjectUtils.isEmpty(staffObject) && !ObjectUtils.isEmpty(staffObject.getJSONArray("data"))) {
	    				staffList = staffObject.getJSONArray("data").toJavaList(JSONObject.class); 
	    			}
	    	    } catch (Exception e) {
	            throw new BusinessException(ExceptionCode.USER_SERVICE_BUSY);
	        }
    	}
    	return staffList;
	}
    @Override
    @Transactional(transactionManager = "txManager")
	public void deleteOrderList(List<Integer> bookingNoList) {
    	// For each number, an existing delivery booking is deleted together with its booking_order
    	// and trackers; one in review status first has its review removed through the review
    	// service. That HTTP delete is not part of the database transaction, so a later rollback
    	// does not restore it.
    	for (Integer bookingNo : bookingNoList) {
    		DeliveryBooking deliveryBooking = deliveryBookingMapper.selectByPrimaryKey(bookingNo);
    		if (!ObjectUtils.isEmpty(deliveryBooking)) { //delete deliveryBooking and bookingOrder and deliveryTracker
    			if (deliveryBooking.getStatus() == OrderStatusEnum.REVIEW.getStatus()) {
    				restTemplate.delete(deleteReviewURL, bookingNo);
    			}
    			deliveryBookingMapper.deleteByPrimaryKey(bookingNo);
    			bookingOrderMapper.deleteByPrimaryKey(bookingNo);
    			deliveryTrackerMapper.deleteByBookingNo(bookingNo);
    		}
    		// Purchase items are deleted even when no delivery booking exists for the number.
    		List<GoodsBO> goodsBOS = purchaseItemDetailMapper.selectByBookingNo(bookingNo);
    		if (!ObjectUtils.isEmpty(goodsBOS)) {
    			purchaseItemDetailMapper.deleteByBookingNo(bookingNo);
    		}
    	}
	}
}
