/*
 * Carries one delivery order as plain data: store, booking keys, status, receiver contact,
 * millisecond timestamps, price, building flags and membership id, plus nested goods, delivery and
 * installation objects. Beyond storing and returning fields it has no logic, so nothing is
 * validated, defaulted or copied. Every field is a boxed type and stays null until set. Instances
 * are filled either through the all-arguments constructor or through the no-argument constructor
 * followed by setters, and toString renders every field, including the nested objects.
 */
package cn.lanvovo.decathlon.deliveryservice.bo;

import java.util.List;

/**
 * Delivery order info BO.
 */
public class OrderInfoBO {
    /**
     * 门店号
     */

    private Integer storeNo;

    /**
     * 门店名
     */

    private String storeName;

    /**
     * 业务主键
     */

    private String bookingId;

    /**
     * 主键
     */

    private Integer bookingNo;

    /**
     * 状态
     */

    private Short status;

    /**
     * 收货人客户号
     */

    private Integer customerNo;

    /**
     * 收货人
     */

    private String receiver;

    /**
     * 收货人电话
     */

    private String receiverPhone;

    /**
     * 收货人地址
     */

    private String receiverAddr;

    /**
     * 备注
     */

    private String comment;

    /**
     * 创建时间 ms
     */
    private Long creationTimeMs;

    /**
     * 购买单id
     */

    private Integer purchasedodrId;

    /**
     * 货物
     */

    private List<GoodsBO> goodsList;

    /**
     * 送货信息
     */

    private DeliverGoodsBO deliverGoods;

    /**
     * 安装信息
     */

    private List<InstallationBO> installationList;

    /**
     * 配送日期 ms
     */
    private Long deliveryDateMs;

    /**
     * 总价
     */

    private Integer totalPrice;

    /**
     * 是否有电梯
     */
    private Boolean elevatorFlag;

    /**
     * 是否跃层
     */
    private Boolean duplexFlag;

    /**
     * 确认单时间 ms
     */
    private Long confirmTimeMs;

    /**
     * 用户支付时间
     */
    private Long payTimeMs;

    /**
     * 交接时间
     */
    private Long handoverTimeMs;

    /**
     * 卡号
     */
    private String membershipId;

    /**
     * Leaves all 23 fields null; it is needed by frameworks and callers that create the object
     * empty and then fill it through setters.
     */
    public OrderInfoBO() {
    }

    /**
     * Assigns each argument to the field of the same name, in declaration order, with no null
     * checks. Several neighbouring parameters share a type, such as the three Long values
     * confirmTimeMs, payTimeMs and handoverTimeMs or the two Boolean flags. Swapping two of them
     * still compiles and silently stores the wrong data, so match the parameter order exactly.
     */
    public OrderInfoBO(Integer storeNo, String storeName, String bookingId, Integer bookingNo, Short status, Integer customerNo, String receiver, String receiverPhone, String receiverAddr, String comment, Long creationTimeMs, Integer purchasedodrId, List<GoodsBO> goodsList, DeliverGoodsBO deliverGoods, List<InstallationBO> installationList, Long deliveryDateMs, Integer totalPrice, Boolean elevatorFlag, Boolean duplexFlag, Long confirmTimeMs, Long payTimeMs, Long handoverTimeMs, String membershipId) {
        this.storeNo = storeNo;
        this.storeName = storeName;
        this.bookingId = bookingId;
        this.bookingNo = bookingNo;
        this.status = status;
        this.customerNo = customerNo;
        this.receiver = receiver;
        this.receiverPhone = receiverPhone;
        this.receiverAddr = receiverAddr;
        this.comment = comment;
        this.creationTimeMs = creationTimeMs;
        this.purchasedodrId = purchasedodrId;
        this.goodsList = goodsList;
        this.deliverGoods = deliverGoods;
        this.installationList = installationList;
        this.deliveryDateMs = deliveryDateMs;
        this.totalPrice = totalPrice;
        this.elevatorFlag = elevatorFlag;
        this.duplexFlag = duplexFlag;
        this.confirmTimeMs = confirmTimeMs;
        this.payTimeMs = payTimeMs;
        this.handoverTimeMs = handoverTimeMs;
        this.membershipId = membershipId;
    }

    public Integer getStoreNo() {
        return storeNo;
    }

    public void setStoreNo(Integer storeNo) {
        this.storeNo = storeNo;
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

    public Integer getBookingNo() {
        return bookingNo;
    }

    public void setBookingNo(Integer bookingNo) {
        this.bookingNo = bookingNo;
    }

    /**
     * Returns the raw Short code with no mapping to a meaning. If a caller unboxes it to short
     * while it was never set, that throws NullPointerException.
     */
    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public Integer getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(Integer customerNo) {
        this.customerNo = customerNo;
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

    public String getReceiverAddr() {
        return receiverAddr;
    }

    public void setReceiverAddr(String receiverAddr) {
        this.receiverAddr = receiverAddr;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Stored exactly as given, with no conversion. Each ...Ms field holds whatever millisecond
     * number the caller supplied, or null.
     */
    public Long getCreationTimeMs() {
        return creationTimeMs;
    }

    public void setCreationTimeMs(Long creationTimeMs) {
        this.creationTimeMs = creationTimeMs;
    }

    public Integer getPurchasedodrId() {
        return purchasedodrId;
    }

    public void setPurchasedodrId(Integer purchasedodrId) {
        this.purchasedodrId = purchasedodrId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes through it show up
     * in this object. The same holds for the installation list, and for setGoodsList, which keeps
     * the caller's list.
     */
    public List<GoodsBO> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsBO> goodsList) {
        this.goodsList = goodsList;
    }

    public DeliverGoodsBO getDeliverGoods() {
        return deliverGoods;
    }

    public void setDeliverGoods(DeliverGoodsBO deliverGoods) {
        this.deliverGoods = deliverGoods;
    }

    public List<InstallationBO> getInstallationList() {
        return installationList;
    }

    public void setInstallationList(List<InstallationBO> installationList) {
        this.installationList = installationList;
    }

    public Long getDeliveryDateMs() {
        return deliveryDateMs;
    }

    public void setDeliveryDateMs(Long deliveryDateMs) {
        this.deliveryDateMs = deliveryDateMs;
    }

    /**
     * Stored as a plain Integer with no unit or range check, so negative or null values are kept
     * as given.
     */
    public Integer getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Integer totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Returns a Boolean that may be null, so a caller writing if (order.getElevatorFlag()) throws
     * NullPointerException when the flag was never set. getDuplexFlag behaves the same way.
     */
    public Boolean getElevatorFlag() {
        return elevatorFlag;
    }

    public void setElevatorFlag(Boolean elevatorFlag) {
        this.elevatorFlag = elevatorFlag;
    }

    public Boolean getDuplexFlag() {
        return duplexFlag;
    }

    public void setDuplexFlag(Boolean duplexFlag) {
        this.duplexFlag = duplexFlag;
    }

    public Long getConfirmTimeMs() {
        return confirmTimeMs;
    }

    public void setConfirmTimeMs(Long confirmTimeMs) {
        this.confirmTimeMs = confirmTimeMs;
    }

    public Long getPayTimeMs() {
        return payTimeMs;
    }

    public void setPayTimeMs(Long payTimeMs) {
        this.payTimeMs = payTimeMs;
    }

    public Long getHandoverTimeMs() {
        return handoverTimeMs;
    }

    public void setHandoverTimeMs(Long handoverTimeMs) {
        this.handoverTimeMs = handoverTimeMs;
    }

    /**
     * The membership id is a String, unlike the Integer customerNo, so the two cannot be compared
     * or swapped directly.
     */
    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    @Override
    public String toString() {
        // Builds one line listing every field. String fields are wrapped in single quotes, so an
        // unset string prints as 'null' while unset numbers print as null without quotes. The
        // nested goods, delivery and installation values are rendered through their own toString.
        // The output includes the receiver's phone and address as stored.
        return "OrderInfoBO{" +
                "storeNo=" + storeNo +
                ", storeName='" + storeName + '\'' +
                ", bookingId='" + bookingId + '\'' +
                ", bookingNo=" + bookingNo +
                ", status=" + status +
                ", customerNo=" + customerNo +
                ", receiver='" + receiver + '\'' +
                ", receiverPhone='" + receiverPhone + '\'' +
                ", receiverAddr='" + receiverAddr + '\'' +
                ", comment='" + comment + '\'' +
                ", creationTimeMs=" + creationTimeMs +
                ", purchasedodrId=" + purchasedodrId +
                ", goodsList=" + goodsList +
                ", deliverGoods=" + deliverGoods +
                ", installationList=" + installationList +
                ", deliveryDateMs=" + deliveryDateMs +
                ", totalPrice=" + totalPrice +
                ", elevatorFlag=" + elevatorFlag +
                ", duplexFlag=" + duplexFlag +
                ", confirmTimeMs=" + confirmTimeMs +
                ", payTimeMs=" + payTimeMs +
                ", handoverTimeMs=" + handoverTimeMs +
                ", membershipId='" + membershipId + '\'' +
                '}';
    }
}
