/*
 * Mutable entity for a booking order row with fifteen fields: identifiers, the store and customer
 * numbers, a scene type and id, receiver and membership details, customer and staff comments, a
 * time interval, and creation and update times. It does no validation, and every field is a boxed
 * or reference type that starts null.
 */
package cn.lanvovo.decathlon.deliveryservice.domain;

import java.util.Date;

/**
 * 预约单(tbl_om_bookingorder), bookingNo为分片键
 */
public class BookingOrder {
    /**
     * The same Integer booking number that GoodsBO, TrackerBO and PurchaseItemDetail carry under
     * the same name.
     */
    private Integer bookingNo;
    private String bookingId;
    /**
     * A Short code whose values are not defined in this class.
     */
    private Short bookingType;
    private Integer storeNo;
    private Integer customerNo;
    private Short scenType;
    /**
     * The text field paired with scenType; the setters keep the two independent, so nothing ties
     * them together.
     */
    private String scenId;
    private String receiver;
    private String receiverPhone;
    private String membershipId;
    private String customerComment;
    private String staffComment;
    private Integer timeInterval;
    private Date creationTime;
    /**
     * Spelled in lower case, so bean tools see the property updatetime, not updateTime.
     */
    private Date updatetime;

    public Integer getBookingNo() {
        return bookingNo;
    }

    public void setBookingNo(Integer bookingNo) {
        this.bookingNo = bookingNo;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public Short getBookingType() {
        return bookingType;
    }

    public void setBookingType(Short bookingType) {
        this.bookingType = bookingType;
    }

    public Integer getStoreNo() {
        return storeNo;
    }

    public void setStoreNo(Integer storeNo) {
        this.storeNo = storeNo;
    }

    public Integer getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(Integer customerNo) {
        this.customerNo = customerNo;
    }

    public Short getScenType() {
        return scenType;
    }

    public void setScenType(Short scenType) {
        this.scenType = scenType;
    }

    public String getScenId() {
        return scenId;
    }

    public void setScenId(String scenId) {
        this.scenId = scenId;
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

    public String getCustomerComment() {
        return customerComment;
    }

    public void setCustomerComment(String customerComment) {
        this.customerComment = customerComment;
    }

    public String getStaffComment() {
        return staffComment;
    }

    public void setStaffComment(String staffComment) {
        this.staffComment = staffComment;
    }

    public Integer getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(Integer timeInterval) {
        this.timeInterval = timeInterval;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public Date getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(Date updatetime) {
        this.updatetime = updatetime;
    }
}
