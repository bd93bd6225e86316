/*
 * Holds one delivery booking as a mutable JavaBean that the mappers fill from rows and write back
 * to them. It carries identity, price, receiver address, building flags, status, fees, milestone
 * times and the linked purchase order id. Setters store values as given, except the three String
 * setters, which trim. Getters return the stored objects themselves.
 */
package cn.lanvovo.decathlon.deliveryservice.domain;

import java.util.Date;

public class DeliveryBooking {
    private Integer bookingNo;

    /**
     * totalPrice is an Integer while both fees are Strings, so a fee must be parsed before it can
     * be added to the price.
     */
    private Integer totalPrice;

    private String receiverAddr;

    /**
     * These boxed Booleans are null when unset, and unboxing a null one in a condition throws
     * NullPointerException.
     */
    private Boolean elevatorFlag;

    private Boolean duplexFlag;

    /**
     * A Short status, the same type that OrderStatusEnum.getText accepts.
     */
    private Short status;

    private String installFee;

    private String deliveryFee;

    /**
     * Each Date getter hands out the stored instance, so changing the returned Date also changes
     * this booking.
     */
    private Date confirmTime;

    private Date payTime;

    private Date handoverTime;

    private Integer purchasedodrId;

    private Date deliveryDate;

    private Date cancleTime;

    public Integer getBookingNo() {
        return bookingNo;
    }

    public void setBookingNo(Integer bookingNo) {
        this.bookingNo = bookingNo;
    }

    public Integer getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Integer totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getReceiverAddr() {
        return receiverAddr;
    }

    public void setReceiverAddr(String receiverAddr) {
        // Null stays null and only surrounding whitespace is removed, so an all-blank address
        // becomes the empty string, not null.
        this.receiverAddr = receiverAddr == null ? null : receiverAddr.trim();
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

    public String getInstallFee() {
        return installFee;
    }

    public void setInstallFee(String installFee) {
        // Trimmed the same way: setInstallFee(" 30 ") stores "30".
        this.installFee = installFee == null ? null : installFee.trim();
    }

    public String getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(String deliveryFee) {
        this.deliveryFee = deliveryFee == null ? null : deliveryFee.trim();
    }

    public Date getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(Date confirmTime) {
        this.confirmTime = confirmTime;
    }

    public Date getPayTime() {
        return payTime;
    }

    public void setPayTime(Date payTime) {
        this.payTime = payTime;
    }

    public Date getHandoverTime() {
        return handoverTime;
    }

    public void setHandoverTime(Date handoverTime) {
        this.handoverTime = handoverTime;
    }

    public Integer getPurchasedodrId() {
        return purchasedodrId;
    }

    public void setPurchasedodrId(Integer purchasedodrId) {
        this.purchasedodrId = purchasedodrId;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public Date getCancleTime() {
        return cancleTime;
    }

    public void setCancleTime(Date cancleTime) {
        this.cancleTime = cancleTime;
    }
}
