/*
 * Mutable bean for one tracking record of an order: the order's number, a Long creation time, a
 * status code and an operator name.
 */
package cn.lanvovo.decathlon.deliveryservice.bo;

/**
 * 订单追踪记录
 */
public class TrackerBO {
    private Integer bookingNo;
    /**
     * Held as a Long count rather than a Date, unlike the time fields of the other beans; it stays
     * null until set.
     */
    private Long creationTimeMs;
    private Short status;
    private String operatorName;

    public Integer getBookingNo() {
        return bookingNo;
    }

    public void setBookingNo(Integer bookingNo) {
        this.bookingNo = bookingNo;
    }

    public Long getCreationTimeMs() {
        return creationTimeMs;
    }

    public void setCreationTimeMs(Long creationTimeMs) {
        this.creationTimeMs = creationTimeMs;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }
}
