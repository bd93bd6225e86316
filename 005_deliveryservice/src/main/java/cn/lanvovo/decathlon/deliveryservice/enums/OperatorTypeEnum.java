/*
 * Pairs the customer, account and system operator kinds with codes 1 to 3 and maps a code back to
 * its text.
 */
package cn.lanvovo.decathlon.deliveryservice.enums;

public enum OperatorTypeEnum {

	CUSTOMER("customer", (short) 1), 
	ACCOUNT("account", (short) 2),
	SYSTEM("system", (short) 3);

	private final String text;
	private final Short type;

	private OperatorTypeEnum(String text, Short type) {
		this.text = text;
		this.type = type;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return the operatorType
	 */
	public Short getType() {
		return type;
	}

	/**
	 * Returns the empty string, never null, when no constant matches, for example for 0 or null.
	 */
	public static String getText(Short type){
		OperatorTypeEnum[] operation = values();
        for (OperatorTypeEnum operatorType : operation) {
			if(operatorType.getType() == type){
				return operatorType.getText();
			}
		}
		return "";
	}
	
}
