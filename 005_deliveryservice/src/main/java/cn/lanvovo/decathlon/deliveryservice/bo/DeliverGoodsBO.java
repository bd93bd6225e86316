/*
 * Describes the item being delivered: it reuses the code, name and sales-price fields of
 * InstallationBO and adds an itemScope string.
 */
package cn.lanvovo.decathlon.deliveryservice.bo;

public class DeliverGoodsBO extends InstallationBO {

    private String itemScope;

    public DeliverGoodsBO() {
    }

    public DeliverGoodsBO(String itemCode, String itemName, Integer salesPrice, String itemScope) {
        super(itemCode, itemName, salesPrice);
        this.itemScope = itemScope;
    }

    public String getItemScope() {
        return itemScope;
    }

    public void setItemScope(String itemScope) {
        this.itemScope = itemScope;
    }

    /**
     * Reads the inherited fields through their getters, since those fields are not declared in
     * this class.
     */
    @Override
    public String toString() {
        return "DeliverGoodsBO{" +
                "itemScope='" + itemScope + '\'' +
                ", itemCode='" + getItemCode() + '\'' +
                ", itemName='" + getItemName() + '\'' +
                ", salesPrice=" + getSalesPrice() +
                '}';
    }
}
