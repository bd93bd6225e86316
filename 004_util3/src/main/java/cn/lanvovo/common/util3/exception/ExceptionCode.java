/*
 * Enumerates application errors, each constant pairing an integer code with a message, grouped by
 * number ranges for users, racket stringing, delivery, booking, reviews, stores, tracking and
 * other errors. getExceptionCode turns a code back into its constant, and callers read the code
 * and message through the getters or the public fields. Both fields are public and non-final and
 * message has a setter, so the state of a constant is shared by the whole JVM.
 */
package cn.lanvovo.common.util3.exception;

public enum ExceptionCode {
    /**
     * 10000-19999 系统预留未定义错误
     */
    XSS_ERROR(10000, "非法的脚本代码"),
    /**
     * 20101-20199 用户相关错误
     */
    ACCTID_NULL(20101, "acctId is null"),
    /**
     * Codes are unique across all constants, which keeps the first-match lookup in
     * getExceptionCode unambiguous; a new constant declared later that reused a code would never
     * be returned by it.
     */
    STOREID_NULL(20102, "storeId is null"),
    ADMINNO_NULL(20103, "adminNo is null"),
    ITEMS_NULL(20104, "items is null"),
    FILE_NULL(20105, "file is null"),
    EMAIL_NULL(20106, "email is null"),
    CUSTOMERNO_NULL(20107, "customerNo is null"),
    USER_USER_NOT_EXIST(20108, "用户不存在"),
    USER_USER_NO_ROLE(20109, "用户没有角色"),
    USER_ROLE_NOT_EXIST(20110, "角色不存在"),
    USER_ROLE_EXIST(20111, "角色已存在"),
    USER_PERMISSION_EXIST(20112, "权限已存在"),
    USER_PERMISSION_NOT_EXITST(20113, "权限不存在"),
    USER_RESOURCE_EXIST(20114, "资源已存在"),
    USER_RESOURCE_NOT_EXIST(20115, "资源不存在"),
    USER_DATA_BINDING(20116, "参数绑定失败，存在非法参数 "),
    USER_SERVICE_BUSY(20117, "user sevice is busy"),
    CUSTOMER_NOT_EXIST(20118, "customer NOT exist"),
    STAFF_EMAIL_EXIST(20119, "staff email already exists"),
    EXCEL_PARSE(20120, "excel parse failed"),
    STAFF_ACCTID_EXIST(20121, "staff acctId exist already"),
    STAFF_NOT_EXIST(20122, "staff NOT exist"),
    /**
     * 20201-20299穿线错误
     */
    STRUNG_SYSTEM(10201, "系统异常"),
    /**
     * The group's system error constant above carries 10201 rather than a 202xx code, as
     * DELIVERY_SYSTEM (10301) and STORE_SYSTEM (10601) do for theirs, so lookups must use those
     * exact values.
     */
    NOT_UNSTRUNG_STATUS(20202, "该订单不是待穿线状态"),
    NOT_UNTAKEAWAY_STATUS(20203, "该订单不是待取拍状态"),
    STRUNG_ORDER_NOT_EXIST(20204, "该穿线订单不存在"),
    STRUNG_RECEIVE_FAILURE(20205, "收拍失败"),
    STRUNG_DATA_BINDING(20206, "参数绑定失败，存在非法参数 "),
    STRUNG_REQUEST_METHOD(20207, "请求方法类型不支持"),
    STRUNG_REQUEST_MEDIA_TYPE(20208, "请求媒体类型不支持"),
    NOT_TAKEAWAY_STATUS(20209, "该订单不是已取拍状态"),
    NOT_UNREVIEW_STATUS(20210, "NOT review status"),
    /**
     * Stringing codes skip from 20210 to 20222, so 20211 through 20221 resolve to null in
     * getExceptionCode.
     */
    RECEIVER_PHONE_INVALID(20222, "receiver phone invalid"),
    STRUNG_ILLEGAL_ARGUMENT(20223, "参数绑定失败，存在非法参数"),
    STRUNG_FILE_TOO_LARGE(20224, "upload files too large"),
    STRUNG_FILE_TYPE_ERROR(20225, "the file type can only be xls or xlsx"),
    STRUNG_SERVICE_BUSY(20226, "strung server is busy"),
    STRUNG_QUERY_TYPE(20227, "strung statistics query type not exists"),
    INVALID_RACKET_TYPE(20228, "invalid racket type"),
    STRUNG_RACKET_BRAND(20229, "球拍类型和品牌不匹配或不存在"),
    NUMBER_TAG_ORDER_NOT_EXIST(20230, "此号码牌没有对应的订单"),
    STRUNG_NUMBER_TAG_EXIST(20231, "号码牌已经被使用"),
    /**
     * 20301-20399配送错误
     */
    DELIVERY_SYSTEM(10301, "系统异常"),
    /**
     * Declaration order here does not follow code order: DELIVERY_DATA_BINDING below takes 20301
     * and DELIVERY_REQUEST_METHOD takes 20320, so find the next free number by scanning the
     * values.
     */
    STAFF_COMMENT(20302, "店员备注内容不能为空"),
    ORDER_STATUS_IS_EMPTY(20303, "订单状态不能为空"),
    DELEVERY_ORDER_NOT_EXIST(20304, "该配送订单不存在"),
    NOT_UNCONFIRM_STATUS(20305, "该订单不是待确认状态"),
    NOT_UNPAID_STATUS(20306, "该订单不是待付款状态"),
    NOT_UNHANDOVER_STATUS(20307, "该订单不是待交接状态"),
    DELIVERY_DATA_BINDING(20301, "参数绑定失败，存在非法参数 "),
    DELIVERY_REQUEST_METHOD(20320, "请求方法类型不支持"),
    NOEXIST_UNHANDOVER_STATUS(20308, "不存在待交接状态订单"),
    DELIVERY_REQUEST_MEDIA_TYPE(20309, "请求媒体类型不支持"),
    FONT_NOT_FOUND(20310, "字体文件找不到"),
    DELIVERY_ILLEGAL_ARGUMENT(20311, "参数绑定失败，存在非法参数"),
    SERVER_TYPE_IS_NULL(20312, "服务类型不存在"),
    INVALID_ALL_FLAG(20313, "invalid all flag"),
    ORDER_ERPORT_UUID(20314, "uuid不能为空"),
    ORDER_ERPORT_NOT_AVAILABLE(20315, "该文件导出异常"),
    ORDER_ERPORT_UUID_NOT_EXIST(20316, "订单导出uuid不存在"),
    ORDER_ERPORT_FILE_NOT_EXIST(20317, "订单导出文件不存在"),
    /**
     * The 100000-row figure is message text only, and nothing in this enum enforces it.
     */
    ORDER_ERPORT_FILE_TOO_LARGE(20318, "订单文件不能超过100000行"),
    DELIVERY_SERVICE_BUSY(20319, "配送服务忙"),
    /**
     * 20401-20499预约错误
     */
    BOOKING_NO(20401, "订单号不能为空"),
    BOOKING_ID_IS_NULL(20402, "booking id is null"),
    /**
     * 20501-20599订单评价错误
     */
    ORDER_NOT_EXIST(20501, "order NOT exist"),
    COPY_PROPERTIES_FAIL(20502, "copy properties failed"),
    STORENO_NOT_EXIST(20503, "storeNo not exist when export review as excel"),
    MULTIPLE_ORDERS(20504, "Multiple orders exists for one bookingNo"),
    REVIEW_NOT_EXIST(20505, "Review not exist when search by primary key."),
    REVIEW_DATA_BINDING(20506, "params illegal"),
    REVIEW_EXIST(20507, "review already exit"),
    REVIEW_EXPORT_NO_DATA(20508, "review export no data"),
    REVIEW_EXPORT_DATA_LARGE(20509, "review export data much large"),
    /**
     * 20601-20699门店错误
     */
    STORE_SYSTEM(10601, "系统异常"),
    STORE_DATA_BINDING(20601, "参数绑定失败，存在非法参数 "),
    STORE_NO(20602, "店铺号不存在"),
    STORE_ID_NOT_EXIST(20603, "门店ID不存在"),
    STORE_ID_EXIST(20604, "门店ID已经存在"),
    STORE_ID_REPEAT(20605, "门店ID重复"),
    STORE_ID_NOT_NULL(20606, "门店ID不能为空"),
    STORE_SERVICE_TYPE(20607, "服务类型不存在"),
    STORE_SERVICE_STATUS(20608, "服务状态不存在"),
    STORE_REQUEST_METHOD(20609, "请求方法类型不支持"),
    STORE_REQUEST_MEDIA_TYPE(20610, "请求媒体类型不支持"),
    STORE_RACKET_TYPE_NOT_EXIST(20611, "球拍类型不存在"),
    STORE_RACKET_BRAND_NOT_EXIST(20612, "球拍品牌不存在"),
    STORE_NAME(20613, "门店名不存在"),
    STORE_SERVICE_BUSY(20614, "store sevice is busy"),
    STORE_DATA_NULL(20615, "store data is null"),
    STORE_LOGO_NOT_EXIST(20616, "logo picture not exist"),
    STORE_INTERVAL_NOT_SET(20617, "store interval not set"),
    STORE_UPDATE_STRUNG_STATUS(20618, "update store strung status failure"),
    STORE_UPDATE_TIME_INTERVALDAY(20619, "update store strung time interval days failure"),
    STORE_UPDATE_STRUNG_ENGINEER(20620, "update store strung engineer failure"),
    STORE_UPDATE_STORE_INFO(20621, "update store info failure"),
    STORE_CREATE_STORE_INFO(20622, "create store info failure"),
    STORE_UPDATE_INSTALLATION(20623, "update store Purchase installation failure"),
    STORE_UPDATE_DELIVERY(20624, "update store Purchase delivery failure"),
    /**
     * 20645 is declared between 20624 and 20625, so the last store line is not the highest store
     * code.
     */
    STORE_UPDATE_PURCHASE_STATUS(20645, "update store Purchase status failure"),
    STORE_UPDATE_DELIVERY_DATE(20625, "update store Purchase delivery date failure"),
    STORE_GET_DELIVERYDATE(20626, "Getting deliverable dates fail"),
    STORENO_NULL(20627, "storeNo is null"),
    STORE_NO_DELIVERABLE_DATES(20628, "store don't provide delivery service"),
    STORE_MA_NOT_EXIST(20629, "物料资源不存在"),
    STORE_MA_NOT_IMG(20630, "上传的文件不是图片类型"),
    STORE_MA_UPLOAD_EXP(20631, "文件上传失败"),
    STORE_MA_AUTH_ERR(20632, "没有权限操作此物料"),
    STORE_STRUNG_ENGINEER_NULL(20633, "没有穿线师傅"),
    STORE_STRUNG_INTERVAL_DAY_NULL(20634, "没有设置取拍时间间隔"),
    STORE_STRUNG_INTERVAL_DAY(20635, "没有设置取拍时间间隔"),
    STORE_STRUNG_INTERVAL_DAY_LESS_THAN_ZERO(20636, "取拍时间间隔不能小于等于零"),
    STORE_DELIVERY_TIME_UNAVAILABLE(20637, "没有设置配送时间"),
    STORE_DELIVERY_GOODS_NULL(20638, "没有设置送货费用"),
    STORE_DELIVERY_ITEM_CODE_REPEAT(20639, "送货费用的Code重复"),
    STORE_EXPORT_UUID_NOT_EXIST(20640, "门店导出uuid不存在"),
    STORE_EXPORT_NOT_AVAILABLE(20641, "该文件导出异常"),
    STORE_EXPORT_FILE_NOT_EXIST(20642, "excel不存在"),
    STORE_UUID_NOT_NULL(20643, "uuid不能为空"),
    STORE_DECATHLON_ID_REPEAT(20644, "DecathlonId重复"),
    /**
     * 20701-20799运输快递
     */
    ORDERTRACKER_NOT_FOUND(20701, "轨迹数据不存在"),

    /**
     * 20801-20899  其他
     */
    USER_NOT_EXIST(20801, "user not exist"),
    TOKEN_INVALID(20802, "token invalid");


    /**
     * 错误码
     */
    public Integer code;
    /**
     * 错误消息
     */
    public String message;

    /**
     * Each constant's code and message are set once at class initialisation from its declaration,
     * with no range or uniqueness check.
     */
    ExceptionCode(Integer code, String message) {
        this.code = code;
        this.message = message;
    }


    /**
     * Returns a boxed Integer, so compare it with equals as getExceptionCode does. Every code here
     * is at least 10000, outside the -128 to 127 range whose boxes Java guarantees to share, so ==
     * on separately boxed values is not reliable.
     */
    public Integer getCode() {
        return code;
    }


    public String getMessage() {
        return message;
    }

    /**
     * Changes the message on the single shared enum constant, so every later use of that constant
     * anywhere in the JVM sees the new text, not only the current error.
     */
    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Returns null instead of throwing for a null or unknown code, so callers must check the
     * result before calling getCode or getMessage on it.
     */
    public static final ExceptionCode getExceptionCode(Integer code) {
        if (code == null) {
            return null;
        }
        // Linear scan in declaration order over a fresh values() array: for 20603 it walks past
        // the earlier constants to STORE_ID_NOT_EXIST, and for 99999 it finishes the loop and
        // falls through to null.
        for (ExceptionCode item : ExceptionCode.values()) {
            if (code.equals(item.getCode())) {
                return item;
            }
        }
        return null;
    }

}
