/*
 * Plain mutable bean of four fields (a number, a short type, a string id and a name), each with a
 * getter and setter that store and return the value unchanged. There is no validation and no
 * default, so every field stays null until it is set.
 */
package cn.lanvovo.decathlon.deliveryservice.domain;

/**
 * 场景下的消费者: 请求头中的客户号、场景类型、appId, 及用户服务返回的姓名
 */
public class ScenCustomer {
    private Integer customerNo;
    private Short scenType;
    private String scenId;
    private String customerName;

    public Integer getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(Integer customerNo) {
        this.customerNo = customerNo;
    }

    public Short getScenType() {
        return scenType;
    }

    public void setScenType(Short scenType) {
        this.scenType = scenType;
    }

    public String getScenId() {
        return scenId;
    }

    public void setScenId(String scenId) {
        this.scenId = scenId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
