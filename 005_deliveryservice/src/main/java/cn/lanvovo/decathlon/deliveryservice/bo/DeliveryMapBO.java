/*
 * Extends OrderInfoBO with Date versions of several times and with the two fees as strings. The
 * parent already takes millisecond values for the creation, delivery, confirmation, payment and
 * handover times through its constructor, and this class holds a separate Date for each. No code
 * here converts between the two forms, so whoever fills an instance must set both forms if both
 * are read.
 */
package cn.lanvovo.decathlon.deliveryservice.bo;

import java.util.Date;
import java.util.List;

public class DeliveryMapBO extends OrderInfoBO {
    /**
     * Each Date field here stands apart from the millisecond value passed to OrderInfoBO; setting
     * one does not change the other.
     */
    private Date creationTime;
    /**
     * The fees are kept as String, not a number; nothing in this class parses them or adds them to
     * totalPrice.
     */
    private String installFee;
    private String deliveryFee;
    private Date deliveryDate;
    private Date confirmTime;
    private Date payTime;
    private Date handoverTime;

    public DeliveryMapBO() {
    }

    /**
     * The first 23 arguments are passed unchanged to OrderInfoBO's constructor in its order, and
     * the last seven fill this class. With several Long timestamps and String fields next to each
     * other, a mis-ordered call still compiles.
     */
    public DeliveryMapBO(Integer storeNo, String storeName, String bookingId, Integer bookingNo, Short status, Integer customerNo, String receiver, String receiverPhone, String receiverAddr, String comment, Long creationTimeMs, Integer purchasedodrId, List<GoodsBO> goodsList, DeliverGoodsBO deliverGoods, List<InstallationBO> installationList, Long deliveryDateMs, Integer totalPrice, Boolean elevatorFlag, Boolean duplexFlag, Long confirmTimeMs, Long payTimeMs, Long handoverTimeMs, String membershipId, Date creationTime, String installFee, String deliveryFee, Date deliveryDate, Date confirmTime, Date payTime, Date handoverTime) {
        super(storeNo, storeName, bookingId, bookingNo, status, customerNo, receiver, receiverPhone, receiverAddr, comment, creationTimeMs, purchasedodrId, goodsList, deliverGoods, installationList, deliveryDateMs, totalPrice, elevatorFlag, duplexFlag, confirmTimeMs, payTimeMs, handoverTimeMs, membershipId);
        this.creationTime = creationTime;
        this.installFee = installFee;
        this.deliveryFee = deliveryFee;
        this.deliveryDate = deliveryDate;
        this.confirmTime = confirmTime;
        this.payTime = payTime;
        this.handoverTime = handoverTime;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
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

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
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

    @Override
    public String toString() {
        // The parent's text is inserted straight after the opening brace with no separator, so the
        // result reads "DeliveryMapBO{" + parent text + "creationTime=...".
        return "DeliveryMapBO{" +
                super.toString() +
                "creationTime=" + creationTime +
                ", installFee='" + installFee + '\'' +
                ", deliveryFee='" + deliveryFee + '\'' +
                ", deliveryDate=" + deliveryDate +
                ", confirmTime=" + confirmTime +
                ", payTime=" + payTime +
                ", handoverTime=" + handoverTime +
                '}';
    }
}
