package cn.lanvovo.decathlon.deliveryservice.service;

import cn.lanvovo.common.excel.export.sync.SyncExportExcel;
import cn.lanvovo.decathlon.deliveryservice.bo.CreateOrderBO;
import cn.lanvovo.decathlon.deliveryservice.bo.DeliveryOrderBO;
import cn.lanvovo.decathlon.deliveryservice.bo.DeliveryOrderExcelBO;
import cn.lanvovo.decathlon.deliveryservice.bo.DeliveryRewiewBO;
import cn.lanvovo.decathlon.deliveryservice.bo.QueryExportReviewBO;
import cn.lanvovo.decathlon.deliveryservice.bo.StatisticsDeliveryOrderBO;
import cn.lanvovo.decathlon.deliveryservice.bo.TrackerBO;
import cn.lanvovo.decathlon.deliveryservice.domain.DeliveryBooking;
import cn.lanvovo.decathlon.deliveryservice.domain.ScenCustomer;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

/**
 * 配送单表  Service
 */
public interface DeliveryBookingService {

    /**
     * Hand-over step. In the shown flow a booking only reaches UNHANDOVER after payOrder succeeds.
     */
    void deliveryHandOver(Integer bookingNo, Integer adminNo);

    void addRemark(Integer bookingNo, String remark);

    DeliveryBooking selectByPrimaryKey(Integer bookingNo);

    /**
     * 根据配送单号列表 生成拣货pdf
     * @param deliveryOrders
     * @param config
     * @return
     */
    String queryPdf(List<DeliveryOrderBO> deliveryOrders, Map<String, Object> config);
    /**
     * 根据配送单号列表 生成pdf
     * @param deliveryOrders
     * @param templetName
     * @param templetType
     * @return
     */
    String createPdf(List<DeliveryOrderBO> deliveryOrders, String templetName, Map<String, Object> templetType);

    /**
     * 根据搜索条件 分页查询配送单
     *
     * @param param 过滤参数
     * @return data:订单数据集合 code:0:成功 1：未找到指定部门或角色 2：分页参数错误 3：105 订单系统执行错误 totalNum:数据总条数 pageNo:第？页 pageSize:总页数
     */
    JSONObject queryOrderPageByParam(Map<String, Object> param);



    /**
     * 根据搜索条件 导出配送单excel
     *
     * @param param 过滤参数
     * @return
     */
    List<String> exportDeliveryOrderExcelByParam(Map<String, Object> param);

    /**
     * 根据参数查询单据的数量
     *
     * @param queryDeliveryOrder
     * @return
     */
    Integer queryDeliveryOrderCount(StatisticsDeliveryOrderBO queryDeliveryOrder);

    /**
     * 根据参数查询生成pdf所需的配送单
     *
     * @param param
     *
     * @return
     */
    List<DeliveryOrderBO> queryPdfOrders(Map<String, Object> param);

    /**
     * 创建配送单
     * @return
     */
    JSONObject createOrderService(CreateOrderBO createOrderBO, ScenCustomer scCustomer);

    /**
     * 查询超时未确认的配送单
     * @return
     */
    List<Integer>  queryTimeOutNotConfirmDeliveryOrder();


    /**
     * 取消订单
     * @return
     */
    void cancleDeliveryOrder(Integer bookingNo, Integer adminNo);

    /**
     * 查询超时未付款的配送单
     *
     * @return
     */
    List<Integer>  queryTimeOutNotPaymentDeliveryOrder();

    /**
     * 定时取消配送单
     *
     */
    void scheduleCancleDelivaryOrder(Integer bookingNo,short minute);

    /**
     * 上传配送单号excel，取得配送单详细信息
     *
     * @return
     */
    JSONObject importDeliveryOrder(MultipartFile file,Integer adminNo);

    /**
     * 根据配送单号获取今日之内剩余配送时间
     *
     * @return
     */
    double deliveryTimeInterval(Integer bookingNo);

    /**
     * 根据storeNo获取门店名称
     *
     * @return
     */
    String getStoreNameByStoreNo(Integer storeNo);

    /**
     * 根据bookingNo 获取物流信息
     * @param bookingNo
     * @return
     */
    List<TrackerBO> queryTracker(Integer bookingNo);

    /**
     * 根据memberNo 获取用户信息
     * @param bookingNo
     * @return
     */
    JSONObject queryCustomerInfo (Integer memberNo,Integer storeNo,Integer bookingNo);

    /**
     * 根据身份证号码查询配送单的 分页查询配送单
     * @param param 过滤参数
     * @return data:订单数据集合 code:0:成功 1：未找到指定部门或角色 2：分页参数错误 3：105 订单系统执行错误 totalNum:数据总条数 pageNo:第？页 pageSize:总页数
     */
    JSONObject queryOrderByParam(Map<String, Object> param);


    /**
     * 根据任务id 下载导出的配送单excel
     *
     * @param taskId  任务id
     * @param response 输出响应
     */
    void exportDownloadDeliveryOrderExcelByParam(String taskId, HttpServletResponse response);

    /**
     * 获取配送单异步导出的进度
     * @param taskId  任务id
     * @return 导出进度数据
     */
    SyncExportExcel.AsynData exportProgressDeliveryOrderExcelByParam(String taskId);


    /*获取运费，返回false则为不可使用配送运费，为true则可以使用配送运费*/
    Boolean deliveryfeeOrderCheck(String orderId, Integer confirmCount);


    /***
     * 危险品订单管理需求接口
     */

    /**
     * 查询待复核的危险品订单总数
     * @param criteria 查询参数
     * @return 总数
     */
    int exportReviewOrdersCount(QueryExportReviewBO criteria);


    /**
     * Takes the same criteria type as exportReviewOrdersCount, so one QueryExportReviewBO can
     * drive both the count and the list.
     */
    List<DeliveryOrderExcelBO> exportReviewOrdersList(QueryExportReviewBO criteria);


    /**
     * 推动危险品订单到下个状态
     * @param bookingNo 订单编号
     */
    void review(Integer bookingNo, Integer adminNo) ;

    List<DeliveryRewiewBO> queryDeliveryOrderList(Map<String,Object> param);

    void deleteOrderList(List<Integer> bookingNoList);

}
