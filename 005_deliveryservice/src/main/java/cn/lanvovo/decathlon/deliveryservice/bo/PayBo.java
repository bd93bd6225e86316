/*
 * Holds the two inputs for paying an order, a booking number and a membership id, as nullable
 * fields with no validation.
 */
package cn.lanvovo.decathlon.deliveryservice.bo;

/**
 * 订单支付入参
 *
 */
public class PayBo {

        /**
         * 运单pk
         */
        private Integer bookingNo;

        /**
         * 卡号
         */
        private String membershipId;


    public PayBo() {
    }

    /**
     * Stores both arguments as given; either may be null.
     */
    public PayBo(Integer bookingNo, String membershipId) {
        this.bookingNo = bookingNo;
        this.membershipId = membershipId;
    }

    public Integer getBookingNo() {
        return bookingNo;
    }

    public void setBookingNo(Integer bookingNo) {
        this.bookingNo = bookingNo;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }


}
