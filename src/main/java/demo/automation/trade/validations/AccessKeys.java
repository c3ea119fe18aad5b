/*
 * Holds the credentials for an API session (key, secret, user id, access token) together with the
 * parts of one HTTP request: cookie header, path, authority, method and scheme. Each field starts
 * from its initializer; the no-argument constructor keeps those values, the nine-argument one
 * replaces them all, and every field has a plain getter and setter.
 */
package demo.automation.trade.validations;

public class AccessKeys {

	private String API_KEY = "YOUR_API_KEY";
	private String API_SECRET = "YOUR_API_SECRET";

	private String USER_ID = "AB1234";
	private String ACCESS_TOKEN = "";


	/**
	 * One cookie header string of semicolon-separated name=value pairs; its user_id pair is not
	 * tied to USER_ID, so changing one leaves the other as it was.
	 */
	private String HTTP_COOKIE = "__cfduid=YOUR_CFDUID; kfsession=YOUR_SESSION; public_token=YOUR_PUBLIC_TOKEN; user_id=AB1234";
	/**
	 * The API key appears again in this path's query string, and setAPI_KEY does not rewrite it.
	 */
	private String HTTP_PATH = "/connect/login?api_key=YOUR_API_KEY&v=3";
	private String HTTP_AUTHORITY = "kite.zerodha.com";
	private String HTTP_METHOD = "GET";
	private String HTTP_SCHEME = "https";

	public AccessKeys() {

	}

	/**
	 * All nine parameters are Strings taken in field order, so swapped arguments still compile and
	 * land in the wrong fields.
	 */
	public AccessKeys(String aPI_KEY, String aPI_SECRET, String uSER_ID, String aCCESS_TOKEN, String hTTP_COOKIE,
			String hTTP_PATH, String hTTP_AUTHORITY, String hTTP_METHOD, String hTTP_SCHEME) {
		API_KEY = aPI_KEY;
		API_SECRET = aPI_SECRET;
		USER_ID = uSER_ID;
		ACCESS_TOKEN = aCCESS_TOKEN;
		HTTP_COOKIE = hTTP_COOKIE;
		HTTP_PATH = hTTP_PATH;
		HTTP_AUTHORITY = hTTP_AUTHORITY;
		HTTP_METHOD = hTTP_METHOD;
		HTTP_SCHEME = hTTP_SCHEME;
	}

	public String getAPI_KEY() {
		return API_KEY;
	}

	public void setAPI_KEY(String aPI_KEY) {
		API_KEY = aPI_KEY;
	}

	public String getAPI_SECRET() {
		return API_SECRET;
	}

	public void setAPI_SECRET(String aPI_SECRET) {
		API_SECRET = aPI_SECRET;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getACCESS_TOKEN() {
		return ACCESS_TOKEN;
	}

	public void setACCESS_TOKEN(String aCCESS_TOKEN) {
		ACCESS_TOKEN = aCCESS_TOKEN;
	}

	public String getHTTP_COOKIE() {
		return HTTP_COOKIE;
	}

	public void setHTTP_COOKIE(String hTTP_COOKIE) {
		HTTP_COOKIE = hTTP_COOKIE;
	}

	public String getHTTP_PATH() {
		return HTTP_PATH;
	}

	public void setHTTP_PATH(String hTTP_PATH) {
		HTTP_PATH = hTTP_PATH;
	}

	public String getHTTP_AUTHORITY() {
		return HTTP_AUTHORITY;
	}

	public void setHTTP_AUTHORITY(String hTTP_AUTHORITY) {
		HTTP_AUTHORITY = hTTP_AUTHORITY;
	}

	public String getHTTP_METHOD() {
		return HTTP_METHOD;
	}

	public void setHTTP_METHOD(String hTTP_METHOD) {
		HTTP_METHOD = hTTP_METHOD;
	}

	public String getHTTP_SCHEME() {
		return HTTP_SCHEME;
	}

	public void setHTTP_SCHEME(String hTTP_SCHEME) {
		HTTP_SCHEME = hTTP_SCHEME;
	}

	@Override
	public String toString() {
		return "AccessKeys [API_KEY=" + API_KEY + ", API_SECRET=" + API_SECRET + ", USER_ID=" + USER_ID
				+ ", ACCESS_TOKEN=" + ACCESS_TOKEN + ", HTTP_COOKIE=" + HTTP_COOKIE + ", HTTP_PATH=" + HTTP_PATH
				+ ", HTTP_AUTHORITY=" + HTTP_AUTHORITY + ", HTTP_METHOD=" + HTTP_METHOD + ", HTTP_SCHEME="
				+ HTTP_SCHEME + "]";
	}
}
