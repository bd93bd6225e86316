/*
 * Collects the order details used to build a delivery document: store, booking number, timestamps,
 * staff comment, receiver contact and address, a list of goods, and two housing flags. The getters
 * and setters only store and return values, with no formatting. Dates stay as Date objects, so any
 * text layout is left to the caller.
 */
package cn.lanvovo.decathlon.deliveryservice.bo;

import java.util.Date;
import java.util.List;

/**
 * Unlike the export row, the flags here are primitive booleans and the goods are a list rather
 * than single item fields.
 */
public class DeliveryOrderPdfBO {
    private String storeName;
    private String bookingId;
    private Date creationTime;
    private String staffComment;
    /**
     * Holds whatever list the setter was given, or null if it was never set.
     */
    private List<GoodsBO> goodsList;
    /**
     * Kept as a Date; no formatting is done here.
     */
    private Date deliveryDate;
    private String receiverAddr;
    /**
     * A primitive boolean, so an unset flag reads as false rather than null.
     */
    private boolean elevatorFlag;
    /**
     * Also primitive, so it defaults to false when it is never set.
     */
    private boolean duplexFlag;
    private String membershipId;
    private String receiver;
    private String receiverPhone;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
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

    public List<GoodsBO> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsBO> goodsList) {
        this.goodsList = goodsList;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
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

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getReceiverAddr() {
        return receiverAddr;
    }

    public void setReceiverAddr(String receiverAddr) {
        this.receiverAddr = receiverAddr;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean.
     */
    public boolean isElevatorFlag() {
        return elevatorFlag;
    }

    public void setElevatorFlag(boolean elevatorFlag) {
        this.elevatorFlag = elevatorFlag;
    }

    /**
     * Returns false unless setDuplexFlag was called with true.
     */
    public boolean isDuplexFlag() {
        return duplexFlag;
    }

    public void setDuplexFlag(boolean duplexFlag) {
        this.duplexFlag = duplexFlag;
    }
}
