/*
 * Collects shared keys, path prefixes and PDF layout coordinates as public static finals. The
 * right-hand PDF positions are derived from one horizontal delta.
 */
package cn.lanvovo.decathlon.deliveryservice.enums;

import com.lowagie.text.PageSize;

public class DeliveryConstant {
	
	public final static String BOOKING_NO = "booking_no";
	
	public final static String BOOKING_NO_LOCK = "booking_no_lock";
	
	public final static String DELIVERY_ORDER_NO = "delivery_order_no";
	
	public final static String DELIVERY_ORDER_NO_LOCK = "delivery_order_no_lock";
	
	public final static String DELIVERY_ORDER_ID_NO = "02";
	
	public final static String DELIVERY_ORDER_PDF_LOCATION = "/opt/";
	
	/**
	 * Half the A4 width plus 125: 595 / 2 + 125 = 422.5 points, which is added to the left
	 * positions to get the right ones.
	 */
	public final static Float PDF_HORIZON_DELTA = PageSize.A4.getWidth()/2+125;
	
	public final static Float PDF_LOGO_POSITION_LEFT = 30f;
	
	/**
	 * These boxed Float fields are not compile-time constants and are initialized in textual
	 * order, so each must stay below the fields it uses. Here 30 + 422.5 = 452.5.
	 */
	public final static Float PDF_LOGO_POSITION_RIGHT = PDF_LOGO_POSITION_LEFT+PDF_HORIZON_DELTA;
	
	public final static Float PDF_LOGO_HEIGHT = 510f;
	
	public final static Float PDF_TEXT_FIRST_LINE_HEIGHT = 480f;
	
	public final static Float PDF_LINE_DELTA = 24f;
	
	public final static Float PDF_TEXT_LEFT_X = 20f;
	
	public final static int PDF_ADDR_LENGTH = 21;

	public final static int PDF_LINE_HEIGHT= 10;
	
	/**
	 * Same derivation as the logo position: 20 + 422.5 = 442.5.
	 */
	public final static Float PDF_TEXT_RIGHT_X = PDF_TEXT_LEFT_X + PDF_HORIZON_DELTA;

	public final static String redisDeliveryHashKey = "excel_delivery_export_hash_key";
	
	public final static String filePath = "/opt/export/";
}
