/*
 * Mutable entity for one purchased item of a booking order, tying a purchase id and an item code
 * to the booking's number, with the item's name and count.
 */
package cn.lanvovo.decathlon.deliveryservice.domain;

/**
 * 购买商品明细(tbl_om_purchaseitemdetail), 主键为purchasedodrId+itemCode
 */
public class PurchaseItemDetail {
    /**
     * Spelled purchasedodrId; the accessors and the bean property follow this spelling.
     */
    private Integer purchasedodrId;
    private String itemCode;
    /**
     * The same Integer booking number as BookingOrder.bookingNo.
     */
    private Integer bookingNo;
    private String itemName;
    private Integer itemCount;

    public Integer getPurchasedodrId() {
        return purchasedodrId;
    }

    public void setPurchasedodrId(Integer purchasedodrId) {
        this.purchasedodrId = purchasedodrId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public Integer getBookingNo() {
        return bookingNo;
    }

    public void setBookingNo(Integer bookingNo) {
        this.bookingNo = bookingNo;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Integer getItemCount() {
        return itemCount;
    }

    public void setItemCount(Integer itemCount) {
        this.itemCount = itemCount;
    }
}
