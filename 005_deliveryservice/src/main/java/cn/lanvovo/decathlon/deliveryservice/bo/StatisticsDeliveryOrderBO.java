/*
 * Plain holder for a store number, a status code, a start and end time as Long, a delivery type, a
 * creation Date and a list of booking numbers. It has getters and setters, no checks, and every
 * field starts null.
 */
package cn.lanvovo.decathlon.deliveryservice.bo;

import java.util.Date;
import java.util.List;

public class StatisticsDeliveryOrderBO {
    private Integer storeNo;
    private Short status;
    /**
     * startTime and endTime are Long numbers while createTime is a java.util.Date, so callers
     * convert between the two forms themselves. Nothing checks that startTime is not after
     * endTime.
     */
    private Long startTime;
    private Long endTime;
    private Integer deliveryType;
    private Date createTime;
    private List<Integer> bookingNoList;


    public List<Integer> getBookingNoList() {
        return bookingNoList;
    }

    public void setBookingNoList(List<Integer> bookingNoList) {
        this.bookingNoList = bookingNoList;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getStoreNo() {
        return storeNo;
    }

    public void setStoreNo(Integer storeNo) {
        this.storeNo = storeNo;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }
}
