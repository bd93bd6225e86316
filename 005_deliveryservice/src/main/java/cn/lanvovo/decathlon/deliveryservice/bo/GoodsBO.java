/*
 * Mutable bean for one goods line of a delivery order: the order's bookingNo, the item's code and
 * name, and its unit count.
 */
package cn.lanvovo.decathlon.deliveryservice.bo;

/**
 * 配送单中的商品
 */
public class GoodsBO {
    private Integer bookingNo;
    private String itemCode;
    private String itemName;
    /**
     * Integer, so an unset count stays null rather than 0.
     */
    private Integer itemCount;

    public Integer getBookingNo() {
        return bookingNo;
    }

    public void setBookingNo(Integer bookingNo) {
        this.bookingNo = bookingNo;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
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
