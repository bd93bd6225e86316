/*
 * Carries the data for confirming a booking: it inherits the receiver, access-flag, comment,
 * delivery-item and delivery-date fields from CreateOrderBO, and adds the booking number,
 * membership id, goods, fees, total and confirmation time. Its checks are grouped: constraints
 * tagged with the nested ConfirmOrder marker run only when a validator is asked for that group.
 * The same marker also switches on most of the parent's checks, so validating with
 * ConfirmOrder.class checks both the inherited and the added fields in one pass.
 */
package cn.lanvovo.decathlon.deliveryservice.bo;

import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

public class ConfirmOrderBO extends CreateOrderBO {
    @Length(max = 40, groups = ConfirmOrder.class, message = "membershipId's length is illegal")
    private String membershipId;
    /**
     * Required only when validating with ConfirmOrder; a CreateOrder validation lets bookingNo
     * stay null.
     */
    @NotNull(groups = ConfirmOrder.class, message = "bookingNo can't be null")
    private Integer bookingNo;
    /**
     * The goods, fee, total and time fields have no constraints, so any value, null included,
     * passes validation.
     */
    private List<GoodsBO> goodsList;
    private String installFee;
    private String deliveryFee;
    private Integer totalPrice;
    /**
     * confirmTime and confirmTimeMs are set separately; nothing here derives one from the other or
     * keeps them in step.
     */
    private Date confirmTime;
    private Long confirmTimeMs;


    public ConfirmOrderBO() {
    }

    /**
     * The first twelve arguments go to the parent constructor in its own order, and the last eight
     * fill this class. Many neighbouring parameters share a type (String, Boolean), so a swapped
     * argument still compiles.
     */
    public ConfirmOrderBO(String receiver, String receiverPhone, String receiverAddr, Integer storeNo, Boolean elevatorFlag, Boolean duplexFlag, String customerComment, String staffComment, DeliverGoodsBO deliverGoods, List<InstallationBO> installationList, Date deliveryDate, Long deliveryDateMs, String membershipId, Integer bookingNo, List<GoodsBO> goodsList, String installFee, String deliveryFee, Integer totalPrice, Date confirmTime, Long confirmTimeMs) {
        super(receiver, receiverPhone, receiverAddr, storeNo, elevatorFlag, duplexFlag, customerComment, staffComment, deliverGoods, installationList, deliveryDate, deliveryDateMs);
        this.membershipId = membershipId;
        this.bookingNo = bookingNo;
        this.goodsList = goodsList;
        this.installFee = installFee;
        this.deliveryFee = deliveryFee;
        this.totalPrice = totalPrice;
        this.confirmTime = confirmTime;
        this.confirmTimeMs = confirmTimeMs;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public Integer getBookingNo() {
        return bookingNo;
    }

    public void setBookingNo(Integer bookingNo) {
        this.bookingNo = bookingNo;
    }

    public List<GoodsBO> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsBO> goodsList) {
        this.goodsList = goodsList;
    }

    public String getInstallFee() {
        return installFee;
    }

    public void setInstallFee(String installFee) {
        this.installFee = installFee;
    }

    public String getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(String deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public Integer getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Integer totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Date getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(Date confirmTime) {
        this.confirmTime = confirmTime;
    }

    public Long getConfirmTimeMs() {
        return confirmTimeMs;
    }

    public void setConfirmTimeMs(Long confirmTimeMs) {
        this.confirmTimeMs = confirmTimeMs;
    }

    @Override
    public String toString() {
        // Prints only the fields declared here; the inherited receiver and delivery fields are not
        // included because super.toString() is not called.
        return "ConfirmOrderBO{" +
                "membershipId='" + membershipId + '\'' +
                ", bookingNo=" + bookingNo +
                ", goodsList=" + goodsList +
                ", installFee='" + installFee + '\'' +
                ", deliveryFee='" + deliveryFee + '\'' +
                ", totalPrice=" + totalPrice +
                ", confirmTime=" + confirmTime +
                ", confirmTimeMs=" + confirmTimeMs +
                '}';
    }

    /**
     * Member-less marker used only as a validation group name, here and on the CreateOrderBO
     * fields.
     */
    public interface ConfirmOrder{}

}
