/*
 * Records one tracking entry for a booking: when it was created, which operator acted, the
 * operator type, and a status.
 */
package cn.lanvovo.decathlon.deliveryservice.domain;

import java.util.Date;

public class DeliveryTracker {
    private Integer bookingNo;

    /**
     * The Date is kept by reference, with no copy made on get or set.
     */
    private Date creationTime;

    private Integer operatorNo;

    private Short status;

    /**
     * operatorType is a Short, the type OperatorTypeEnum.getText takes, and status is a Short like
     * the one in DeliveryBooking.
     */
    private Short operatorType;

    public Integer getBookingNo() {
        return bookingNo;
    }

    public void setBookingNo(Integer bookingNo) {
        this.bookingNo = bookingNo;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public Integer getOperatorNo() {
        return operatorNo;
    }

    public void setOperatorNo(Integer operatorNo) {
        this.operatorNo = operatorNo;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public Short getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(Short operatorType) {
        this.operatorType = operatorType;
    }
}
