/*
 * Cache key prefixes for store material images and QR codes, mini program and official account
 * auth and refresh tokens, a global token, openid change progress and failures, customer login,
 * OAuth tickets, union id errors, import bookkeeping and a customer hash, all as plain string
 * constants.
 */
package cn.lanvovo.common.util3.constant;

/**
 * Cache key prefixes
 */
public class CachePrefix {
	
	/**
	 * The three store material image keys share the stem store_ma_img, so a pattern match on that
	 * stem alone also matches the _temp and _des keys.
	 */
	public static final String STORE_MA_IMG = "store_ma_img";
	
	public static final String STORE_MA_IMG_TEMP = "store_ma_img_temp";
	
	public static final String STORE_MA_IMG_DES  = "store_ma_img_des";
	
	/**
	 * Only this prefix ends with an underscore, so an identifier appended directly stays
	 * separated.
	 */
	public static final String STORE_QRCODE  = "store_qrcode_";
	/**
	 * 小程序 后台认证
	 */
	public static final String MINI_AUTH_TOKEN = "mini_auth_token";
	
	/**
	 * 公众号 后台认证
	 */
	public static final String PUBLIC_AUTH_TOKEN = "public_auth_token";
	
	/**
	 * 小程序端 refresh token
	 */
	public static final String MINI_REFRESH_TOKEN = "mini_refresh_token";
	
	/**
	 * 公众号端 refresh token
	 */
	public static final String PUBLIC_REFRESH_TOKEN = "public_refresh_token";
	
	public static final String GLOBAL_TOKEN = "global_token";

    /*-- changeopenid save key --*/
	
	public static final String LAST_OPNEID = "lastopenid";
	
	public static final String LAST_DBOPNEID = "lastdbopenid";
	
	public static final String FAIL_OPNEID_SET = "failopenidset";

    public static final String FAIL_NEXT_OPNEID = "failnextopenid";
    /*-- end changeopenid --*/

    public static final String LOGIN_CUSTOMER_TOKEN = "login_customer";

    public static final String WECHAT_OAUTH_TICKET = "wechat_oauth_ticket";
    
    public static final String ERROR_DB_UNIONID = "error_db_unionid";

	public static final String IMPORT_IDSIZE = "import_idsize";
	
	public static final String IMPORT_LIMIT = "import_limit";
	
	public static final String LAST_CHECKID = "last_checkid";

	public static final String CUSTOMER_HASH = "customer_hash";
}
