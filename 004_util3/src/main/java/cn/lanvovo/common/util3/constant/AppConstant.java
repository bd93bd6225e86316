/*
 * Central holder of static settings: absolute server paths for store material PDFs, zips, main and
 * sub images, logos, fonts and downloads, WeChat API endpoint prefixes, and numeric page, size and
 * distance limits. Everything is read directly through static fields, and there are no methods.
 */
package cn.lanvovo.common.util3.constant;

public class AppConstant {
	
	public static final String STOREMA_PREFIX = "storematerial";
	
	/**
	 * Unlike the final constants around them, PDF_FONT_SIZE and TEST_PDF_FILE_PATH are mutable
	 * statics, so any code can reassign them and every later reader sees the new value.
	 */
	public static Integer PDF_FONT_SIZE = 12;
	public static String TEST_PDF_FILE_PATH = "/tmp/";
	// 门店资源
	public static final String STOREMA_PDF_PATH = "/opt/upload/storema/pdf/";
	public static final String STOREMA_PDF_ZIP = "/opt/upload/storema/zip/";	
	public static final String STOREMA_IMG_PATH = "/opt/upload/storema/mainimg/";	
	public static final String STOREMA_SUBIMG_PATH = "/opt/upload/storema/subimg/";
	
	public static final String LOGO_PATH = "/opt/upload/storema/logo.png";
	public static final String PDF_FONT = "/usr/local/share/fonts/simsunb.ttf";

	public static final String DELIVERY_PDF_FONT = "/usr/share/fonts/truetype/freefont/msyhbd.ttf";
	
	/**
	 * Both WeChat URLs end in access_token=, so callers append the token directly with no extra
	 * separator.
	 */
	public static final String QRCODE_URL = "https://api.weixin.qq.com/wxa/getwxacodeunlimit?access_token=";
	
	public static final String STORE_URL = "https://api.weixin.qq.com/cgi-bin/poi/getpoilist?access_token=";
	
	public static final Integer PLAT_NO = -110;
	
	public static final Integer STORE_PAGE_LIMIT = 50;
	
	public static final Integer MAIN_IMG_NO = 1;
	
	public static final Integer WECAHT_QUEERY_LENGTH = 500000;

    // 周边门店距离限制
	public static final int MIN_DIS = 1000;
	public static final int MAX_DIS = 2500000;

    public static final int NULL_STORENO = -1;

	public static final String LOGO_LOCATION = "/opt/upload/images/logo.jpg";
    public static final String DOWNLOAD_PATH = "/opt/download/";
    public static final String WATERMARK_LOCATION = DOWNLOAD_PATH + "watermark.jpg";
}
