/*
 * Carries one delivery order as raw values for import. Every field is a String except the two
 * Boolean flags. It covers the same order data as the export row, but times, status and item count
 * stay as unparsed text, and the fee fields stay as text with no JSON parsing. Each getter returns
 * exactly what its setter stored, so any conversion has to happen in the caller.
 */
package cn.lanvovo.decathlon.deliveryservice.bo;

/**
 * Holds no derived values and no checks; a field that is never set returns null.
 */
public class DeliveryOrderImportBO {
    // 送货单号
    private String bookingId;
    // 商场编号
    private String decathlonId;
    // 商场名称
    private String storeName;
    // 预约人姓名
    private String receiver;
    // 手机号码
    private String receiverPhone;
    // 会员卡号
    private String membershipId;
    // 送货地址
    private String receiverAddr;
    // 下单时间
    private String creationTime;
    // 员工备注
    private String staffComment;
    // 送货单状态
    private String status;
    // 商品名称
    private String itemName;
    // 商品编号
    private String itemCode;
    // 购买数量
    private String itemCount;
    // 确认预约单时间
    private String confirmTime;
    // 确认支付时间
    private String payTime;
    // 交接人
    private String handoverName;
    /**
     * Handover time is kept as the text that was read, not as a Date, so its format is whatever
     * the source supplied.
     */
    private String handoverTime;
    // 送货时间
    private String deliveryDate;
    // 楼内是否有电梯
    private Boolean elevatorFlag;
    // 住房是否复式结构
    private Boolean duplexFlag;
    // 送货服务信息
    private String deliveryFee;
    // 安装服务信息
    private String installFee;
    // 取消人
    private String cancleName;
    /**
     * Cancel time is raw text like the other times; null means no value was set.
     */
    private String cancleTime;

    /**
     * Returns the delivery date as it was read, with no parsing into a Date.
     */
    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    /**
     * Boxed Boolean, so null means no value was given, which is distinct from false.
     */
    public Boolean getElevatorFlag() {
        return elevatorFlag;
    }

    public void setElevatorFlag(Boolean elevatorFlag) {
        this.elevatorFlag = elevatorFlag;
    }

    /**
     * Boxed Boolean like elevatorFlag; null means unset.
     */
    public Boolean getDuplexFlag() {
        return duplexFlag;
    }

    public void setDuplexFlag(Boolean duplexFlag) {
        this.duplexFlag = duplexFlag;
    }

    /**
     * Fee text is passed through unchanged, with no parsing or validation here.
     */
    public String getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(String deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    /**
     * Installation fee text is returned exactly as stored, with no JSON handling.
     */
    public String getInstallFee() {
        return installFee;
    }

    public void setInstallFee(String installFee) {
        this.installFee = installFee;
    }

    public String getCancleName() {
        return cancleName;
    }

    public void setCancleName(String cancleName) {
        this.cancleName = cancleName;
    }

    public String getCancleTime() {
        return cancleTime;
    }

    public void setCancleTime(String cancleTime) {
        this.cancleTime = cancleTime;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getDecathlonId() {
        return decathlonId;
    }

    public void setDecathlonId(String decathlonId) {
        this.decathlonId = decathlonId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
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

    public String getReceiverAddr() {
        return receiverAddr;
    }

    public void setReceiverAddr(String receiverAddr) {
        this.receiverAddr = receiverAddr;
    }

    /**
     * Creation time is a String here, while the export row keeps it as a Date.
     */
    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public String getStaffComment() {
        return staffComment;
    }

    public void setStaffComment(String staffComment) {
        this.staffComment = staffComment;
    }

    /**
     * Status is free text here, not the Short code that the export row holds.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    /**
     * The item count is text, so non-numeric values are stored without complaint.
     */
    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * Confirmation time is returned as the raw stored string.
     */
    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getHandoverName() {
        return handoverName;
    }

    public void setHandoverName(String handoverName) {
        this.handoverName = handoverName;
    }

    public String getHandoverTime() {
        return handoverTime;
    }

    public void setHandoverTime(String handoverTime) {
        this.handoverTime = handoverTime;
    }
}
