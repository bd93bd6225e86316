/*
 * Holds one delivery order as a spreadsheet row for export. The @Excel annotations give each
 * column a header and an order value, and the gaps between order values let paired columns such as
 * 80 and 81 sit side by side. Most getters turn stored raw values into display text: Date fields
 * become date and time strings, the Short status becomes a label, Boolean flags become 是 or 否, and
 * JSON fee strings become JSON objects. The Date fields creationTime, confirmTime, payTime,
 * handoverTime and cancleTime have no @Excel annotation. Their values reach the sheet only through
 * the String getters that format them.
 */
package cn.lanvovo.decathlon.deliveryservice.bo;

import cn.lanvovo.common.excel.annotation.Excel;
import cn.lanvovo.decathlon.deliveryservice.enums.OrderStatusEnum;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;

import org.joda.time.DateTime;
import org.springframework.util.StringUtils;

public class DeliveryOrderExcelBO {
    private Integer bookingNo;

    // 微信ID（storeId）
    @Excel(name = "微信ID", order = 1)
    private String storeId;
    // 商场编号
    @Excel(name = "商场编号", order = 10)
    private String decathlonId;
    // 商场名称
    @Excel(name = "商场名称", order = 20)
    private String storeName;
    // 送货单号
    @Excel(name = "送货单号", order = 30)
    private String bookingId;
    // 预约人姓名
    @Excel(name = "预约人", order = 40)
    private String receiver;
    // 手机号码
    @Excel(name = "手机号", order = 50)
    private String receiverPhone;
    // 会员卡号
    @Excel(name = "会员卡号", order = 60)
    private String membershipId;
    // 送货地址
    @Excel(name = "送货地址", order = 70)
    private String receiverAddr;
    // 下单时间
    private Date creationTime;
    /**
     * creationDate and creationHMS split creationTime into a date column and a time column. Their
     * getters read creationTime, not these String fields, so a value passed to setCreationDate or
     * setCreationHMS is stored here but never returned.
     */
    @Excel(name = "下单日期", order = 80)
    private String creationDate;
    /**
     * Order 81 places the time column right after the date column at 80, and before the staff
     * comment at 90.
     */
    @Excel(name = "下单时间", order = 81)
    private String creationHMS;
    // 员工备注
    @Excel(name = "员工备注", order = 90)
    private String staffComment;
    // 送货单状态
    @Excel(name = "预约单状态", order = 100)
    private Short status;
    // 是否评价（状态为6时为"是"）
    @Excel(name = "是否已评价", order = 106)
    private String evaluate;
    // 商品名称
    @Excel(name = "商品名称", order = 110)
    private String itemName;
    // 商品编号
    @Excel(name = "商品编号", order = 120)
    private String itemCode;
    // 购买数量
    @Excel(name = "购买数量", order = 130)
    private String itemCount = "";
    // 送货时间
    @Excel(name = "送货时间", order = 140)
    private Date deliveryDate;
    // 楼内是否有电梯
    @Excel(name = "楼内是否有电梯", order = 150)
    private Boolean elevatorFlag;
    // 住房是否复式结构
    @Excel(name = "住房是否复式结构", order = 160)
    private Boolean duplexFlag;
    // 送货服务信息
    @Excel(name = "送货服务信息", order = 170)
    private String deliveryFee;
    // 安装服务信息
    @Excel(name = "安装服务信息", order = 180)
    private String installFee;
    // 确认预约单人
    @Excel(name = "确认预约单人", order = 190)
    private String confirmName;
    /**
     * Source for both confirmDate and confirmHMS; setConfirmTime is the call that fills those two
     * columns.
     */
    private Date confirmTime;
    @Excel(name = "确认预约单日期", order = 200)
    private String confirmDate;
    @Excel(name = "确认预约单时间", order = 201)
    private String confirmHMS;
    // 确认支付人
    @Excel(name = "确认支付人", order = 210)
    private String paymentName;
    /**
     * Source for payDate and payHMS; setPayTime is the call that fills those two columns.
     */
    private Date payTime;
    @Excel(name = "确认支付日期", order = 220)
    private String payDate;
    @Excel(name = "确认支付时间", order = 221)
    private String payHMS;
    // 交接人
    @Excel(name = "交接人", order = 230)
    private String handoverName;
    /**
     * Source for handoverDate and handoverHMS; a null value makes both getters return "".
     */
    private Date handoverTime;
    @Excel(name = "交接日期", order = 240)
    private String handoverDate;
    @Excel(name = "交接时间", order = 241)
    private String handoverHMS;
    // 取消人
    @Excel(name = "取消人", order = 250)
    private String cancleName;
    /**
     * Source for cancleDate and cancleHMS; a null value, for an order never cancelled, leaves both
     * columns as "".
     */
    private Date cancleTime;
    @Excel(name = "取消日期", order = 260)
    private String cancleDate;
    @Excel(name = "取消时间", order = 261)
    private String cancleHMS;

    private Integer storeNo;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getCreationDate() {
        // Returns "" when creationTime is null. Otherwise it wraps the Date in a Joda DateTime in
        // the default time zone and keeps only the calendar part, as year-month-day with zero
        // padding.
        return (creationTime == null) ? "" : new DateTime(creationTime).toString("yyyy-MM-dd");
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getCreationHMS() {
        // HH is the 24-hour field, so 2:05:03 in the afternoon is written as "14:05:03". Minutes
        // and seconds are zero-padded to two digits.
        return (creationTime == null) ? "" : new DateTime(creationTime).toString("HH:mm:ss");
    }

    public void setCreationHMS(String creationHMS) {
        this.creationHMS = creationHMS;
    }

    public String getConfirmDate() {
        return (confirmTime == null) ? "" : new DateTime(confirmTime).toString("yyyy-MM-dd");
    }

    public void setConfirmDate(String confirmDate) {
        this.confirmDate = confirmDate;
    }

    public String getConfirmHMS() {
        return (confirmTime == null) ? "" : new DateTime(confirmTime).toString("HH:mm:ss");
    }

    public void setConfirmHMS(String confirmHMS) {
        this.confirmHMS = confirmHMS;
    }

    public String getPayDate() {
        return (payTime == null) ? "" : new DateTime(payTime).toString("yyyy-MM-dd");
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getPayHMS() {
        return (payTime == null) ? "" : new DateTime(payTime).toString("HH:mm:ss");
    }

    public void setPayHMS(String payHMS) {
        this.payHMS = payHMS;
    }

    public String getHandoverDate() {
        return (handoverTime == null) ? "" : new DateTime(handoverTime).toString("yyyy-MM-dd");
    }

    public void setHandoverDate(String handoverDate) {
        this.handoverDate = handoverDate;
    }

    public String getHandoverHMS() {
        return (handoverTime == null) ? "" : new DateTime(handoverTime).toString("HH:mm:ss");
    }

    public void setHandoverHMS(String handoverHMS) {
        this.handoverHMS = handoverHMS;
    }

    public String getCancleDate() {
        return (cancleTime == null) ? "" : new DateTime(cancleTime).toString("yyyy-MM-dd");
    }

    public void setCancleDate(String cancleDate) {
        this.cancleDate = cancleDate;
    }

    public String getCancleHMS() {
        return (cancleTime == null) ? "" : new DateTime(cancleTime).toString("HH:mm:ss");
    }

    public void setCancleHMS(String cancleHMS) {
        this.cancleHMS = cancleHMS;
    }

    public String getEvaluate() {
        // Status 6 gives 是 and every other code gives 否. status must be set before this is called,
        // because unboxing a null Short throws NullPointerException.
        return (status.shortValue() == 6) ? "是" : "否";
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public Integer getBookingNo() {
        return bookingNo;
    }

    public void setBookingNo(Integer bookingNo) {
        this.bookingNo = bookingNo;
    }

    public String getDecathlonId() {
        return decathlonId;
    }

    public void setDecathlonId(String decathlonId) {
        this.decathlonId = decathlonId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getReceiverAddr() {
        return receiverAddr;
    }

    public void setReceiverAddr(String receiverAddr) {
        this.receiverAddr = receiverAddr;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public String getStaffComment() {
        return staffComment;
    }

    public void setStaffComment(String staffComment) {
        this.staffComment = staffComment;
    }

    public String getStatus() {
        // 已评价(6)的单据按状态4显示
        short statusKey = (status.shortValue() == 6) ? (short) 4 : status.shortValue();
        // The label comes from OrderStatusEnum.getText, looked up by the mapped code. Codes 6 and
        // 4 therefore give the same status label, and only getEvaluate tells the two apart.
        return OrderStatusEnum.getText(Short.valueOf(statusKey));
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public String getDeliveryDate() {
        // The getter returns a String although the setter takes a Date. Only the date part is
        // written, and there is no separate time column for delivery.
        return (deliveryDate == null) ? "" : new DateTime(deliveryDate).toString("yyyy-MM-dd");
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getElevatorFlag() {
        // The Boolean is unboxed, so the flag must be set first; a null would throw
        // NullPointerException. true gives 是 and false gives 否.
        return elevatorFlag ? "是" : "否";
    }

    public void setElevatorFlag(Boolean elevatorFlag) {
        this.elevatorFlag = elevatorFlag;
    }

    public String getDuplexFlag() {
        // Same rule as getElevatorFlag: a null duplexFlag throws when unboxed, and true and false
        // map to 是 and 否.
        return duplexFlag ? "是" : "否";
    }

    public void setDuplexFlag(Boolean duplexFlag) {
        this.duplexFlag = duplexFlag;
    }

    /**
     * Returns a JSON object built from the stored JSON text, not the text itself. It returns null
     * when deliveryFee is null or empty, or when parsing yields null.
     */
    public JSONObject getDeliveryFee() {
        JSONObject deliveryFeeObjet = null;
        if (!StringUtils.isEmpty(deliveryFee)) {
            JSONObject feeObjet = JSONObject.parseObject(deliveryFee);
            if (feeObjet != null) {
                deliveryFeeObjet = new JSONObject();
                // salesPrice is divided by 100 with integer division, so the fraction is dropped:
                // 1599 becomes 15. If salesPrice is absent, getInteger yields null and unboxing
                // throws NullPointerException.
                deliveryFeeObjet.put("价格", feeObjet.getInteger("salesPrice") / 100);
                // Only three keys are kept: the price, "code" from itemCode and the item name. Any
                // other keys in the stored JSON are dropped.
                deliveryFeeObjet.put("code", feeObjet.getString("itemCode"));
                deliveryFeeObjet.put("商品名称", feeObjet.getString("itemName"));
            }
        }
        return deliveryFeeObjet;
    }

    public void setDeliveryFee(String deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    /**
     * Expects deliveryFee-style text holding a JSON array. It returns null for null or empty text
     * and an empty array for "[]". Otherwise it returns one reshaped object per non-null element,
     * in the original order.
     */
    public JSONArray getInstallFee() {
        JSONArray installFeeArray = null;
        if (!StringUtils.isEmpty(installFee)) {
            installFeeArray = new JSONArray();
            // The array is parsed from installFee again on each loop check and each body pass.
            // Each parse gives the same elements, so the index i lines up with the size.
            for (int i = 0; i < JSONObject.parseArray(installFee).size(); i++) {
                JSONObject feeOgject = JSONObject.parseArray(installFee).getJSONObject(i);
                // Null elements in the array are skipped, so the result can hold fewer entries
                // than the stored array.
                if (feeOgject != null) {
                    JSONObject installFeeOgject = new JSONObject();
                    // The same cents-to-whole-units integer division as the delivery fee applies
                    // here, so 25050 becomes 250. A missing salesPrice throws when it is unboxed.
                    installFeeOgject.put("价格", feeOgject.getInteger("salesPrice") / 100);
                    // Installation entries also carry itemScope under "范围", a key the delivery fee
                    // object does not have.
                    installFeeOgject.put("范围", feeOgject.getString("itemScope"));
                    installFeeOgject.put("code", feeOgject.getString("itemCode"));
                    installFeeOgject.put("名称", feeOgject.getString("itemName"));
                    installFeeArray.add(installFeeOgject);
                }
            }
        }
        return installFeeArray;
    }

    public void setInstallFee(String installFee) {
        this.installFee = installFee;
    }

    public String getConfirmName() {
        return confirmName;
    }

    public void setConfirmName(String confirmName) {
        this.confirmName = confirmName;
    }

    public Date getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(Date confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public Date getPayTime() {
        return payTime;
    }

    public void setPayTime(Date payTime) {
        this.payTime = payTime;
    }

    public String getHandoverName() {
        return handoverName;
    }

    public void setHandoverName(String handoverName) {
        this.handoverName = handoverName;
    }

    public Date getHandoverTime() {
        return handoverTime;
    }

    public void setHandoverTime(Date handoverTime) {
        this.handoverTime = handoverTime;
    }

    public String getCancleName() {
        return cancleName;
    }

    public void setCancleName(String cancleName) {
        this.cancleName = cancleName;
    }

    public Date getCancleTime() {
        return cancleTime;
    }

    public void setCancleTime(Date cancleTime) {
        this.cancleTime = cancleTime;
    }

    public Integer getStoreNo() {
        return storeNo;
    }

    public void setStoreNo(Integer storeNo) {
        this.storeNo = storeNo;
    }
}
