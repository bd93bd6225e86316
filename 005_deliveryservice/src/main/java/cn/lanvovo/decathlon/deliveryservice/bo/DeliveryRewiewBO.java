/*
 * Mutable bean for an order awaiting review, identified both by the numeric bookingNo and the text
 * bookingId, with a status and a handover time.
 */
package cn.lanvovo.decathlon.deliveryservice.bo;

import java.util.Date;

/**
 * 待评价订单
 */
public class DeliveryRewiewBO {
    private Integer bookingNo;
    private String bookingId;
    /**
     * A Short code whose values are not defined in this class; it stays null until set.
     */
    private Short status;
    private Date handoverTime;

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

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public Date getHandoverTime() {
        return handoverTime;
    }

    public void setHandoverTime(Date handoverTime) {
        this.handoverTime = handoverTime;
    }
}
