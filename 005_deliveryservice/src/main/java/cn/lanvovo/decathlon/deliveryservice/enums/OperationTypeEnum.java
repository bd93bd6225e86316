/*
 * Pairs each operation with a text label and a Short code, with CANCEL at -1 and the others at 1
 * to 4.
 */
package cn.lanvovo.decathlon.deliveryservice.enums;

public enum OperationTypeEnum {

	CANCEL("cancel", (short) -1), 
	CREATE("create", (short) 1),
	CONFIRM("confirm", (short) 2),
	PAYOVER("payOver", (short) 3),
	HANDOVER("handOver", (short) 4);

	private final String text;
	private final Short type;

	private OperationTypeEnum(String text, Short type) {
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
	 * @return the type
	 */
	public Short getType() {
		return type;
	}

	/**
	 * A static overload next to the no-argument getText. It scans the constants in declaration
	 * order and returns "" when none matches, including for null.
	 */
	public static String getText(Short type){
		OperationTypeEnum[] operation = values();
        for (OperationTypeEnum operationType : operation) {
			if(operationType.getType() == type){
				return operationType.getText();
			}
		}
		return "";
	}
	
}
