/*
 * Holds the filters for exporting orders under review: the store by name, id or number, a list of
 * booking numbers, a single booking id, and the receiver's name, phone and membership id. The bean
 * does no validation, so any field may be null, and each setter stores its argument as given.
 */
package cn.lanvovo.decathlon.deliveryservice.bo;

import java.util.List;

/**
 * 待审核订单导出的查询条件
 */
public class QueryExportReviewBO {
    private String storeName;
    private String decathlonId;
    /**
     * Integer, so an unset store number is null and distinct from 0.
     */
    private Integer storeNo;
    /**
     * Holds the very list handed to the setter, so later changes to that list show through the
     * getter.
     */
    private List<Integer> bookingNoList;
    private String bookingId;
    private String receiver;
    private String receiverPhone;
    private String membershipId;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getDecathlonId() {
        return decathlonId;
    }

    public void setDecathlonId(String decathlonId) {
        this.decathlonId = decathlonId;
    }

    public Integer getStoreNo() {
        return storeNo;
    }

    public void setStoreNo(Integer storeNo) {
        this.storeNo = storeNo;
    }

    public List<Integer> getBookingNoList() {
        return bookingNoList;
    }

    public void setBookingNoList(List<Integer> bookingNoList) {
        this.bookingNoList = bookingNoList;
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
}
