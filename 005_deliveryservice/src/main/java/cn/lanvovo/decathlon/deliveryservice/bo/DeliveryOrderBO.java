/*
 * Holds a flat view of a delivery order: store details, booking identifiers, receiver data, flags,
 * status, comments, goods and times. It has no constructor of its own, so it is filled through
 * setters. The installation list and the delivery item are stored as raw JSON text, and their
 * getters parse that text with fastjson on every call. As a result, the getter and setter types
 * differ for those two fields, and edits made to a returned JSON object are never written back to
 * the stored text.
 */
package cn.lanvovo.decathlon.deliveryservice.bo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;

public class DeliveryOrderBO {
    private Integer storeNo;
    private String storeName;
    private String storeId;
    private String decathlonId;
    private String storePhone;
    private String bookingId;
    private Integer bookingNo;
    private String receiver;
    private String receiverPhone;
    private String receiverAddr;
    private String membershipId;
    private Boolean elevatorFlag;
    private Boolean duplexFlag;
    /**
     * Stored as a plain Short; this class gives no meaning to its values.
     */
    private Short status;
    /**
     * Raw JSON array text, parsed only when getInstallationList is called.
     */
    private String installationList;
    /**
     * Raw JSON object text, parsed only when getDeliverGoods is called.
     */
    private String deliverGoods;
    private Date handoverTime;
    private String staffComment;
    private String customerComment;
    /**
     * Unlike the two JSON text fields above, goods are held as typed GoodsBO objects.
     */
    private List<GoodsBO> goodsList;
    /**
     * This field holds a Date, while CreateOrderBO's field of the same name is a Long; any
     * conversion between them happens outside this class.
     */
    private Date deliveryDateMs;
    private Date creationTime;

    public String getDecathlonId() {
        return decathlonId;
    }

    public void setDecathlonId(String decathlonId) {
        this.decathlonId = decathlonId;
    }

    public String getCustomerComment() {
        return customerComment;
    }

    public void setCustomerComment(String customerComment) {
        this.customerComment = customerComment;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public Integer getStoreNo() {
        return storeNo;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreNo(Integer storeNo) {
        this.storeNo = storeNo;
    }

    public Integer getBookingNo() {
        return bookingNo;
    }

    public void setBookingNo(Integer bookingNo) {
        this.bookingNo = bookingNo;
    }

    public String getStaffComment() {
        return staffComment;
    }

    public void setStaffComment(String staffComment) {
        this.staffComment = staffComment;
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

    public String getReceiverAddr() {
        return receiverAddr;
    }

    public void setReceiverAddr(String receiverAddr) {
        this.receiverAddr = receiverAddr;
    }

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

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    /**
     * Parses the stored text again on each call and returns a new JSONArray each time. Malformed
     * text raises fastjson's exception here, at read time, not when the setter stores it.
     */
    public JSONArray getInstallationList() {
        return JSONObject.parseArray(installationList);
    }

    public void setInstallationList(String installationList) {
        this.installationList = installationList;
    }

    /**
     * Like getInstallationList, this builds a new JSONObject from the stored text on every call,
     * so changing the returned object leaves the stored text unchanged.
     */
    public JSONObject getDeliverGoods() {
        return JSONObject.parseObject(deliverGoods);
    }

    public void setDeliverGoods(String deliverGoods) {
        this.deliverGoods = deliverGoods;
    }

    public Date getHandoverTime() {
        return handoverTime;
    }

    public void setHandoverTime(Date handoverTime) {
        this.handoverTime = handoverTime;
    }

    public List<GoodsBO> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsBO> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Returns the stored Date as is; no millisecond conversion takes place.
     */
    public Date getDeliveryDateMs() {
        return deliveryDateMs;
    }

    public void setDeliveryDateMs(Date deliveryDateMs) {
        this.deliveryDateMs = deliveryDateMs;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

}
