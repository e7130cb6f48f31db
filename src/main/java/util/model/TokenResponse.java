/*
 * Holds a token reply parsed from JSON by Gson: reference number, login and access tokens, token
 * type, refresh token, expiry, scope, pin, server code and a note, each kept as a string. Fields
 * are filled only by deserialization, since there are no setters and the constructor sets none.
 * expiresIn and scope have no getters and appear only in toString.
 */
package util.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenResponse {
	
	@Expose
	@SerializedName("ref_no")
	private String refNo;
	
	@Expose
	@SerializedName("login_token")
	private String loginToken;
	
	@Expose
	@SerializedName("access_token")
	private String accessToken;
	
	@Expose
	@SerializedName("token_type")
	private String tokenType;
	
	@Expose
	@SerializedName("refresh_token")
	private String refreshToken;
	
	@Expose
	@SerializedName("expires_in")
	private String expiresIn;
	
	@Expose
	@SerializedName("scope")
	private String scope;
	
	@Expose
	@SerializedName("pin")
	private String pin;
	
	@Expose
	@SerializedName("server_code")
	private String serverCode;
	
	@Expose
	@SerializedName("note")
	private String note;
	
	/**
	 * Gson fills the fields on an instance built through this no-argument constructor.
	 */
	public TokenResponse() { }
	
	public String getAccessToken() {
		return this.accessToken;
	}
	
	public String getLoginToken() {
		return this.loginToken;
	}
	
	public String getNote() {
		return this.note;
	}
	
	public String getPin() {
		return this.pin;
	}
	
	public String getRefNo() {
		return this.refNo;
	}
	
	public String getRefreshToken() {
		return this.refreshToken;
	}
	
	public String getServerCode() {
		return this.serverCode;
	}

	public String getTokenType() {
		return this.tokenType;
	}

	@Override
	public String toString() {
		// The output starts with User{ and lists every field in declaration order, including the
		// token and pin values. The server code is labelled server_code.
		final StringBuffer sb = new StringBuffer("User{")
				.append("refNo='").append(refNo).append('\'')
				.append(", loginToken='").append(loginToken).append('\'')
				.append(", accessToken='").append(accessToken).append('\'')
				.append(", tokenType='").append(tokenType).append('\'')
				.append(", refreshToken='").append(refreshToken).append('\'')
				.append(", expiresIn='").append(expiresIn).append('\'')
				.append(", scope='").append(scope).append('\'')
				.append(", pin='").append(pin).append('\'')
				.append(", server_code='").append(serverCode).append('\'')
				.append(", note='").append(note).append('\'')
				.append('}');
		return sb.toString();
	}
}
