/*
 * Mutable bean for an installation service item, filled field by field through the setters or all
 * at once through the three-argument constructor.
 */
package cn.lanvovo.decathlon.deliveryservice.bo;

/**
 * 安装服务项, salesPrice以分计
 */
public class InstallationBO {
    private String itemCode;
    private String itemName;
    /**
     * An integer amount in the smallest unit, so 1999 stands for 19.99 and sums stay exact.
     */
    private Integer salesPrice;

    /**
     * Leaves every field null for the setters to fill.
     */
    public InstallationBO() {
    }

    public InstallationBO(String itemCode, String itemName, Integer salesPrice) {
        this.itemCode = itemCode;
        this.itemName = itemName;
        this.salesPrice = salesPrice;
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

    public Integer getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(Integer salesPrice) {
        this.salesPrice = salesPrice;
    }
}
