/*
 * Serves the "/order" REST endpoints for delivery booking orders: creating, cancelling, reviewing,
 * remarking, completing and deleting bookings, several queries, Excel import and export, and a PDF
 * download. Handlers take request parameters, headers or bodies, check the required ones, log them
 * and pass them to the shared DeliveryBookingService. Results are wrapped in ReturnModel, and a
 * failed check throws BusinessException with the matching ExceptionCode. Excel export takes three
 * calls: "/excel" returns uuids, "/excel/progress" polls a uuid, and "/excel/download" streams the
 * finished file. The PDF endpoint writes the file into the response itself and then deletes it
 * from disk.
 */
package cn.lanvovo.decathlon.deliveryservice.controller;

import cn.lanvovo.common.excel.export.sync.SyncExportExcel;
import cn.lanvovo.common.util3.exception.BusinessException;
import cn.lanvovo.common.util3.exception.ExceptionCode;
import cn.lanvovo.common.util3.tool.FileUtils;
import cn.lanvovo.common.util3.untils.ReturnModel;
import cn.lanvovo.common.util3.untils.ServletUtils;
import cn.lanvovo.decathlon.deliveryservice.bo.CreateOrderBO;
import cn.lanvovo.decathlon.deliveryservice.bo.DeliveryOrderBO;
import cn.lanvovo.decathlon.deliveryservice.bo.DeliveryOrderExcelBO;
import cn.lanvovo.decathlon.deliveryservice.bo.DeliveryRewiewBO;
import cn.lanvovo.decathlon.deliveryservice.bo.QueryExportReviewBO;
import cn.lanvovo.decathlon.deliveryservice.bo.StatisticsDeliveryOrderBO;
import cn.lanvovo.decathlon.deliveryservice.bo.TrackerBO;
import cn.lanvovo.decathlon.deliveryservice.domain.ScenCustomer;
import cn.lanvovo.decathlon.deliveryservice.service.DeliveryBookingService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Name : DeliveryBookingController
 * @Description : 配送管理订单
 */
@RestController
@RequestMapping("/order")
public class DeliveryBookingController {
    private static final Logger logger = LoggerFactory.getLogger(DeliveryBookingController.class);
    /**
     * The single service that every handler here delegates to. It is field-injected, so it is set
     * only when Spring builds the controller.
     */
    @Autowired
    private DeliveryBookingService deliveryBookingService;

    /**
     * 订单取消
     * @param bookingNo
     * @param adminNo
     * @return
     */
    @RequestMapping(value = "/cancle", method = RequestMethod.POST)
    public ReturnModel cancle(@RequestParam(value = "bookingNo", required = false) Integer bookingNo,
                              @RequestHeader("adminNo") Integer adminNo){
        // Spring's StringUtils.isEmpty(Object) is true only for null or "", so for an Integer it
        // rejects just a missing bookingNo; a value of 0 or -5 passes on to the service.
        if(StringUtils.isEmpty(bookingNo)){
            throw new BusinessException(ExceptionCode.BOOKING_NO);
        }
        logger.info("bookingNo is [{}]", bookingNo);
        // adminNo comes from a required header, so a request without that header is rejected by
        // Spring before this body runs.
        deliveryBookingService.cancleDeliveryOrder(bookingNo, adminNo);
        return new ReturnModel().ok();
    }

    /**
     * 创建配送预订单
     *
     * @param request    request
     * @param customerNo customerNo
     * @param scenType   scenType
     * @param appId      appId
     * @return success
     */
    @RequestMapping(value = "/create", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    public ReturnModel createOrder(@Validated(CreateOrderBO.CreateOrder.class) @RequestBody CreateOrderBO request, BindingResult bindingResult,
                                   @RequestHeader("customerNo") Integer customerNo,
                                   @RequestHeader("scenType") Short scenType,
                                   @RequestHeader("appId") String appId) {
        // The log is written before the binding check, so rejected bodies are logged too,
        // serialized with fastjson.
        logger.info("CreateOrderController has received the request, request comment: [ {} ]," +
                        " + customerNo:  [ {} ], + scenType:  [ {} ], + appId: [ {} ]",
                JSON.toJSONString(request), String.valueOf(customerNo), String.valueOf(scenType), appId);
        // Only constraints in the CreateOrderBO.CreateOrder group are checked. Because a
        // BindingResult follows the body, violations land here instead of failing the request, and
        // the message of the first field error is added to the DELIVERY_DATA_BINDING message.
        if (bindingResult.hasErrors()) {
            logger.error("parameters are illegal!");

            throw new BusinessException(ExceptionCode.DELIVERY_DATA_BINDING.getCode(),
                    ExceptionCode.DELIVERY_DATA_BINDING.getMessage() +bindingResult.getFieldError().getDefaultMessage());
        }
        // All three header values must be present and appId non-empty. A failure in any of them,
        // including an empty appId, is reported as CUSTOMERNO_NULL.
        if ((null != customerNo) && (null != scenType) && (!appId.isEmpty())) {

            // Bundles the caller's identity from the headers for the service, with appId stored as
            // the scen id.
            ScenCustomer scenCustomer = new ScenCustomer();
            scenCustomer.setCustomerNo(customerNo);
            scenCustomer.setScenType(scenType);
            scenCustomer.setScenId(appId);
            // The body carries the delivery time as epoch milliseconds, and the service reads the
            // Date form. For example, 86400000 becomes 1970-01-02T00:00Z.
            request.setDeliveryDate(new Date(request.getDeliveryDateMs()));
            JSONObject jsonObject = deliveryBookingService.createOrderService(request, scenCustomer);
            return new ReturnModel().data(jsonObject);
        }else {
            logger.error("create delivery order failed, Caused by : customer Info is illegal ");
            throw new BusinessException(ExceptionCode.CUSTOMERNO_NULL);
        }
    }

    /**
     * 订单审核通过
     * @param bookingNo
     * @param customerNo
     * @return
     */
    @RequestMapping(value = "/review", method = RequestMethod.GET)
    public ReturnModel review(@RequestParam(value = "bookingNo", required = false) Integer bookingNo,
                              @RequestParam(value = "customerNo",required = false)Integer customerNo) {
        // Only bookingNo is checked here; customerNo is optional and reaches the service as null
        // when absent.
        if (StringUtils.isEmpty(bookingNo)) {
            throw new BusinessException(ExceptionCode.BOOKING_NO);
        }
        logger.info("bookingNo is [{}]", bookingNo);
        deliveryBookingService.review(bookingNo, customerNo);
        return new ReturnModel().ok();
    }

    /**
     * 添加备注
     *
     * @param bookingNo
     * @param staffComment
     * @return
     */
    @RequestMapping(value = "/remark", method = RequestMethod.POST)
    public ReturnModel addRemark(@RequestParam(value = "bookingNo", required = false) Integer bookingNo,
                                 @RequestParam(value = "staffComment", required = false) String staffComment) {

        if (StringUtils.isEmpty(bookingNo)) {
            throw new BusinessException(ExceptionCode.BOOKING_NO);
        }
        // A null or "" comment fails here, but whitespace such as "   " passes because
        // StringUtils.isEmpty does not trim.
        if (StringUtils.isEmpty(staffComment)) {
            throw new BusinessException(ExceptionCode.STAFF_COMMENT);
        }
        // length() counts UTF-16 code units. 50 Chinese characters pass and 51 fail, and a
        // character outside the BMP, such as an emoji, counts as two.
        if (staffComment.length() > 50){
            throw new BusinessException(ExceptionCode.DELIVERY_ILLEGAL_ARGUMENT);
        }
        deliveryBookingService.addRemark(bookingNo, staffComment);
        return new ReturnModel().ok();
    }

    /**
     * 动态查询订单信息
     */
    @RequestMapping(value = "/query", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public ReturnModel queryDeliveryOrder(HttpServletRequest request) {
        // All request parameters go to the service as one map without filtering, so the service
        // decides which filter and paging keys apply.
        Map<String, Object> map = ServletUtils.getMap(request);
        logger.info("request param info is [{}]", JSONObject.toJSONString(map));
        JSONObject object = deliveryBookingService.queryOrderPageByParam(map);
        return new ReturnModel().data(object);
    }

    /**
     * 条件查询订单列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/list/query", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public ReturnModel queryDeliveryOrderList(HttpServletRequest request) {
        Map<String, Object> map = ServletUtils.getMap(request);
        logger.info("request param info is [{}]", JSONObject.toJSONString(map));
        // Same parameter map as "/query", but it returns a plain list of review objects instead of
        // a paged JSON object.
        List<DeliveryRewiewBO> deliveryRewiewBOs = deliveryBookingService.queryDeliveryOrderList(map);
        return new ReturnModel().data(deliveryRewiewBOs);
    }

    /**
     * 配送服务订单信息导出
     * 动态条件导出
     * @param request
     * @return
     */
    @RequestMapping(value = "/excel", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public ReturnModel exportExcel(HttpServletRequest request) {
        Map<String, Object> map = ServletUtils.getMap(request);
        logger.info("request param info is [{}]", JSONObject.toJSONString(map));
        // The export runs under the returned uuids. The caller passes each uuid to
        // "/excel/progress" and then to "/excel/download".
        List<String> uuidList = deliveryBookingService.exportDeliveryOrderExcelByParam(map);
        return new ReturnModel().data(uuidList);
    }

    /**
     * 配送服务订单信息-导出进度
     */
    @RequestMapping(value = "/excel/progress", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public ReturnModel exportProgress(@RequestParam(value = "uuid", required = false) String uuid) {
        logger.info("request param uuid  is [{}]", JSONObject.toJSONString(uuid));
        // Catches an empty or absent uuid, since the parameter is optional here.
        if (StringUtils.isEmpty(uuid)) {
            throw new BusinessException(ExceptionCode.ORDER_ERPORT_UUID);
        }
        // The AsynData object from the export helper goes back unchanged as the progress report.
        SyncExportExcel.AsynData asynData = deliveryBookingService.exportProgressDeliveryOrderExcelByParam(uuid);
        return new ReturnModel().data(asynData);
    }

    /**
     * 配送服务信息 下载
     *
     * @param uuid
     * @param response
     */
    @RequestMapping(value = "/excel/download", method = RequestMethod.GET)
    public void exportDownload(@RequestParam("uuid") String uuid, HttpServletResponse response) {
        logger.info("request param uuid  is [{}]", JSONObject.toJSONString(uuid));
        // uuid is a required parameter here, so Spring already rejects a missing one; this check
        // catches an empty value such as "uuid=".
        if (StringUtils.isEmpty(uuid)) {
            throw new BusinessException(ExceptionCode.ORDER_ERPORT_UUID);
        }
        // The service writes the file to the response directly, which is why this handler returns
        // void and adds no ReturnModel body.
        deliveryBookingService.exportDownloadDeliveryOrderExcelByParam(uuid, response);
    }

    /**
     * 批量导入
     */
    @RequestMapping(value = "/import/excel", method = RequestMethod.POST, produces = "application/json")
    public ReturnModel importDeliveryOrder(@RequestParam("adminNo") Integer adminNo,
                                           @RequestParam("file") MultipartFile file) {
        // ObjectUtils.isEmpty treats a MultipartFile like any plain object, so it is true only for
        // null. A zero-byte upload passes this check.
        if (ObjectUtils.isEmpty(file)) {
            throw new BusinessException(ExceptionCode.FILE_NULL);
        }
        // The suffix test is case-sensitive and has no dot. "orders.XLSX" is rejected, and any
        // name ending in the letters "xls" or "xlsx" is accepted.
        if (!file.getOriginalFilename().endsWith("xls") && !file.getOriginalFilename().endsWith("xlsx")) {
            throw new BusinessException(ExceptionCode.STRUNG_FILE_TYPE_ERROR);
        }
        JSONObject object = deliveryBookingService.importDeliveryOrder(file, adminNo);
        return new ReturnModel().data(object);

    }

    /**
     * 运费订单校验
     * @param itemCode
     * @param storeNo
     * @return
     */
    @RequestMapping(value = "/deliveryfee/orderCheck", method = RequestMethod.GET, produces = "application/json")
    public ReturnModel deliveryfeeOrderCheck(@RequestParam("itemCode")String itemCode,@RequestParam("storeNo") Integer storeNo){
        // The service's Boolean verdict for the item code and store goes back as the response
        // data.
        Boolean mark = deliveryBookingService.deliveryfeeOrderCheck(itemCode, storeNo);
        return new ReturnModel().data(mark);
    }

    /**
     * 查询订单总数
     *
     * @param orderBO
     * @return
     */
    @RequestMapping(value = "/statistics", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public ReturnModel deliveryOrderCount(StatisticsDeliveryOrderBO orderBO) {
        // Without @RequestBody, Spring fills StatisticsDeliveryOrderBO from the query parameters
        // by field name.
        logger.info("request param info is [{}]", JSONObject.toJSONString(orderBO));
        Integer count = deliveryBookingService.queryDeliveryOrderCount(orderBO);
        return new ReturnModel().data(count);
    }

    /**
     * pdf
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/pdf", method = RequestMethod.GET)
    public ReturnModel order2PDF(HttpServletRequest request, HttpServletResponse response) {

        Map<String, Object> queryParams = ServletUtils.getMap(request);

        // The orders are looked up first and then passed with the same parameters to queryPdf,
        // which returns the path of the generated file.
        List<DeliveryOrderBO> orders = deliveryBookingService.queryPdfOrders(queryParams);

        String filePath = deliveryBookingService.queryPdf(orders, queryParams);

        File pdf = new File(filePath);

        // The whole PDF is read into memory so its exact byte count can be sent as Content-Length.
        byte[] data = FileUtils.File2byte(filePath);
        try {
            // 文件名称需要转码
            String fileName = URLEncoder.encode(pdf.getName(), "UTF-8");
            // reset() clears any headers or buffered output already set, so only the PDF headers
            // and bytes below reach the client.
            response.reset();
            response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
            response.addHeader("Content-Length", "" + data.length);
            response.addHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
            //指定输出类型
            response.setContentType("application/pdf;charset=UTF-8");
            OutputStream outputStream = new BufferedOutputStream(response.getOutputStream());
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(ExceptionCode.DELIVERY_SYSTEM);
        } finally {
            // The generated file is deleted in finally, so it is removed whether the write
            // succeeded or threw.
            pdf.delete();
        }
        // the PDF is already written; no body may follow it
        return null;
    }

    /**
     * 订单完成
     *
     * @param bookingNo
     * @return
     */
    @RequestMapping(value = "/handOver", method = RequestMethod.POST)
    public ReturnModel deliveryHandOver(@RequestParam(value = "bookingNo", required = false) Integer bookingNo,
                                        @RequestHeader("adminNo") Integer adminNo) {
        // Same null-only check as the other bookingNo endpoints; adminNo is a required header and
        // is passed along unchanged.
        if (StringUtils.isEmpty(bookingNo)) {
            throw new BusinessException(ExceptionCode.BOOKING_NO);
        }
        logger.info("bookingNo is [{}]", bookingNo);
        deliveryBookingService.deliveryHandOver(bookingNo, adminNo);
        return new ReturnModel().ok();

    }

    /**
     * 获取门店可预约的时间间隔
     *
     * @param storeNo
     * @return
     */
    @RequestMapping(value = "/time/interval", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public ReturnModel deliveryTimeInterval(@RequestParam(value = "storeNo", required = false) Integer storeNo) {
        logger.info("storeNo is [{}]", storeNo);
        // storeNo is optional and is passed through unchecked, so the service receives null when
        // it is absent. The result is a double.
        double timeInterval = deliveryBookingService.deliveryTimeInterval(storeNo);
        return new ReturnModel().data(timeInterval);
    }

    /**
     * 订单追踪
     * @param bookingNo
     * @return
     */
    @RequestMapping(value = "/tracker/query", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public ReturnModel queryTracker(@RequestParam(value = "bookingNo", required = false) Integer bookingNo) {
        // The log runs before the check, so a missing bookingNo is logged as "null" and then
        // rejected.
        logger.info("bookingNo is [{}]", String.valueOf(bookingNo));
        if (StringUtils.isEmpty(bookingNo)) {
            throw new BusinessException(ExceptionCode.BOOKING_NO);
        }
        List<TrackerBO> list = deliveryBookingService.queryTracker(bookingNo);
        return new ReturnModel().data(list);
    }

    /**
     * 最近消费者信息
     * @param storeNo
     * @param customerNo
     * @param bookingType
     * @return
     */
    @RequestMapping(value = "/latest/customerInfo", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public ReturnModel customerInfo(@RequestParam(value = "storeNo",required = false)Integer storeNo,
                                    @RequestParam(value = "customerNo",required = false)Integer customerNo,
                                    @RequestParam(value = "bookingType",required = false)Integer bookingType) {

        // Each missing parameter has its own code (store, customer, booking type). As with other
        // Integer checks here, only null fails, and 0 is accepted.
        if (StringUtils.isEmpty(storeNo)) {
            throw new BusinessException(ExceptionCode.STORENO_NULL);
        }
        if (StringUtils.isEmpty(customerNo)) {
            throw new BusinessException(ExceptionCode.CUSTOMERNO_NULL);
        }
        if (StringUtils.isEmpty(bookingType)) {
            throw new BusinessException(ExceptionCode.SERVER_TYPE_IS_NULL);
        }

        JSONObject object = deliveryBookingService.queryCustomerInfo(storeNo,customerNo,bookingType);
        return new ReturnModel().data(object);
    }

    /**
     * Takes the same JSON filter as "/export/list" and returns only the number of matching review
     * orders.
     */
    @PostMapping(value = "/export/count", produces = "application/json;charset=UTF-8")
    public Object exportOrdersCount(@RequestBody QueryExportReviewBO queryExportReviewBO) {
        logger.info("request param info is [{}]", JSONObject.toJSONString(queryExportReviewBO));
        return new ReturnModel().data(deliveryBookingService.exportReviewOrdersCount(queryExportReviewBO));
    }


    /**
     * 待审核订单 - 导出Excel 之 列表查询数据库操作
     */
    @PostMapping(value = "/export/list", produces = "application/json;charset=UTF-8")
    public Object exportOrderList(@RequestBody QueryExportReviewBO queryExportReviewBO) {
        logger.info("request param info is [{}]", JSONObject.toJSONString(queryExportReviewBO));
        // Returns the rows for the review-order Excel as a list of export objects inside
        // ReturnModel.
        List<DeliveryOrderExcelBO> list = deliveryBookingService.exportReviewOrdersList(queryExportReviewBO);
        return new ReturnModel().data(list);
    }


    /**
     * bookingNoList is required. Spring converts a comma-separated value such as "3,7,9" into the
     * list [3, 7, 9] before it is passed to the service.
     */
    @RequestMapping(value = "/delete", method = RequestMethod.DELETE, produces = "application/json;charset=UTF-8")
    public ReturnModel deleteOrderList(@RequestParam(value = "bookingNoList") List<Integer> bookingNOList) {
        logger.info("request param info is [{}]", JSONObject.toJSONString(bookingNOList));
        deliveryBookingService.deleteOrderList(bookingNOList);
        return new ReturnModel().ok();
    }


}
