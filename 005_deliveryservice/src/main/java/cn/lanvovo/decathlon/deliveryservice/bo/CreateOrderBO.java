/*
 * Holds the input for creating a delivery order, with Bean Validation constraints on each field
 * that must be checked. Every constraint names its groups, and all but one list both CreateOrder
 * and ConfirmOrderBO.ConfirmOrder, so the confirmation subclass reuses these rules unchanged.
 * storeNo is the exception and is required only at creation. Fields with no annotation, such as
 * installationList and deliveryDate, are never checked, and a check runs only when a validator is
 * called with a listed group.
 */
package cn.lanvovo.decathlon.deliveryservice.bo;

import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

public class CreateOrderBO {

    @NotEmpty(groups = {CreateOrder.class,ConfirmOrderBO.ConfirmOrder.class}, message = "receiver can't be empty")
    @Length(max = 15, groups = {CreateOrder.class,ConfirmOrderBO.ConfirmOrder.class}, message = "receiver name's length is illegal")
    private String receiver;
    @NotEmpty(groups = {CreateOrder.class,ConfirmOrderBO.ConfirmOrder.class}, message = "receiverPhone can't be empty")
    @Pattern(groups = {CreateOrder.class,ConfirmOrderBO.ConfirmOrder.class},regexp = "^1[34578]\\d{9}$", message = "please write correct receiverPhone")
    private String receiverPhone;
    /**
     * Non-empty, and at most 100 characters.
     */
    @NotEmpty(groups = {CreateOrder.class,ConfirmOrderBO.ConfirmOrder.class}, message = "receiverAddr can't be empty")
    @Length(max = 100, groups = {CreateOrder.class,ConfirmOrderBO.ConfirmOrder.class}, message = "receiverAddr's length is illegal")
    private String receiverAddr;
    /**
     * Listed only under CreateOrder, so a confirmation request may leave storeNo null.
     */
    @NotNull(groups = {CreateOrder.class}, message = "storeNo can't be null")
    private Integer storeNo;
    /**
     * Boolean wrappers make a missing flag visible as null, so the caller must send true or false
     * explicitly for both flags.
     */
    @NotNull(groups = {CreateOrder.class,ConfirmOrderBO.ConfirmOrder.class}, message = "elevatorFlag can't be null")
    private Boolean elevatorFlag;
    @NotNull(groups = {CreateOrder.class,ConfirmOrderBO.ConfirmOrder.class}, message = "duplexFlag can't be null")
    private Boolean duplexFlag;
    /**
     * Both comments are optional: null passes, and only text over 50 characters fails.
     */
    @Length(max = 50, groups = {CreateOrder.class,ConfirmOrderBO.ConfirmOrder.class}, message = "customerComment's length is illegal")
    private String customerComment;
    @Length(max = 50, groups = {CreateOrder.class,ConfirmOrderBO.ConfirmOrder.class}, message = "staffComment's length is illegal")
    private String staffComment;
    /**
     * Checks only that the delivery item is present; nothing on this field checks the item's own
     * content.
     */
    @NotNull(groups = {CreateOrder.class,ConfirmOrderBO.ConfirmOrder.class}, message = "delivery Info can't be null")
    private DeliverGoodsBO deliverGoods;
    /**
     * installationList and deliveryDate are unchecked, while deliveryDateMs below is required, so
     * the millisecond value is the date form that validation enforces.
     */
    private List<InstallationBO> installationList;
    private Date deliveryDate;
    @NotNull(groups = {CreateOrder.class,ConfirmOrderBO.ConfirmOrder.class}, message = "deliveryDateMs can't be null")
    private Long deliveryDateMs;

    public CreateOrderBO() {
    }

    /**
     * Its parameter order matches the super call in ConfirmOrderBO, so a change here must be made
     * there as well.
     */
    public CreateOrderBO(String receiver, String receiverPhone, String receiverAddr, Integer storeNo, Boolean elevatorFlag, Boolean duplexFlag, String customerComment, String staffComment,DeliverGoodsBO deliverGoods, List<InstallationBO> installationList, Date deliveryDate, Long deliveryDateMs) {
        this.receiver = receiver;
        this.receiverPhone = receiverPhone;
        this.receiverAddr = receiverAddr;
        this.storeNo = storeNo;
        this.elevatorFlag = elevatorFlag;
        this.duplexFlag = duplexFlag;
        this.customerComment = customerComment;
        this.staffComment = staffComment;
        this.deliverGoods = deliverGoods;
        this.installationList = installationList;
        this.deliveryDate = deliveryDate;
        this.deliveryDateMs = deliveryDateMs;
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

    public String getReceiverAddr() {
        return receiverAddr;
    }

    public void setReceiverAddr(String receiverAddr) {
        this.receiverAddr = receiverAddr;
    }

    public Integer getStoreNo() {
        return storeNo;
    }

    public void setStoreNo(Integer storeNo) {
        this.storeNo = storeNo;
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

    public DeliverGoodsBO getDeliverGoods() {
        return deliverGoods;
    }

    public void setDeliverGoods(DeliverGoodsBO deliverGoods) {
        this.deliverGoods = deliverGoods;
    }

    public List<InstallationBO> getInstallationList() {
        return installationList;
    }

    public void setInstallationList(List<InstallationBO> installationList) {
        this.installationList = installationList;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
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

    public Long getDeliveryDateMs() {
        return deliveryDateMs;
    }

    public void setDeliveryDateMs(Long deliveryDateMs) {
        this.deliveryDateMs = deliveryDateMs;
    }

    /**
     * Member-less marker used as the validation group for order creation.
     */
    public interface CreateOrder{}
}
