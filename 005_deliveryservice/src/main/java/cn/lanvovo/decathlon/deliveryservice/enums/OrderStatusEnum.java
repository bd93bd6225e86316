/*
 * Pairs each order status with a Chinese text and a Short code and maps a code back to that text.
 */
package cn.lanvovo.decathlon.deliveryservice.enums;

public enum OrderStatusEnum {

	CANCEL("已取消", (short)-1), 
	UNCONFIRM("待确认", (short)1), 
	UNPAID("待支付", (short)2),
	UNHANDOVER("未交接", (short)3),
	HANDOVER("已交接", (short)4),
	/**
	 * REVIEW uses 6 and skips 5, so getText((short) 5) returns the empty string.
	 */
	REVIEW("已评价", (short)6);
	
	
	private final String text;
	private final Short status;

	private OrderStatusEnum(String text, Short status) {
		this.text = text;
		this.status = status;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return the status
	 */
	public Short getStatus() {
		return status;
	}

	/**
	 * Scans the constants in declaration order; input that matches none, including null, gives the
	 * empty string.
	 */
	public static String getText(Short status){
		OrderStatusEnum[] os = values();
        for (OrderStatusEnum orderStatus : os) {
			if(orderStatus.getStatus()== status){
				return orderStatus.getText();
			}
		}
		return "";
	}

}
