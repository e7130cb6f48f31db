/*
 * Carries one stored token: its id, registration code, user, company, token name and a status
 * string, each with a Gson JSON key. The six-argument constructor fills every field. The
 * four-argument one leaves id at 0 and status null.
 */
package util.model;

import util.text.ToStringHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenRecord {
	@Expose
	@SerializedName("id")
	private int    id;
	
	@Expose
	@SerializedName("regCode")
	private String regCode;
	
	@Expose
	@SerializedName("userId")
	private String userId;
	
	@Expose
	@SerializedName("companyId")
	private String companyId;
	
	@Expose
	@SerializedName("tokenName")
	private String tokenName;

    /**
     * Serialized as statusSave, but read and written through getStatus and setStatus and passed in
     * as the status constructor argument.
     */
    @Expose
    @SerializedName("statusSave")
    private String statusSave;
	
	public TokenRecord(int id, String regCode, String userId, String companyId, String tokenName, String status) {
		 this.id = id;
		 this.regCode = regCode;
		 this.userId = userId;
		 this.companyId = companyId;
		 this.tokenName = tokenName;
         this.statusSave = status;
	}
	
	public TokenRecord(String regCode, String userId, String companyId, String tokenName) {
		 this.regCode = regCode;
		 this.userId = userId;
		 this.companyId = companyId;
		 this.tokenName = tokenName;
	}

	public String getCompanyId() {
		return companyId;
	}

	public int getId() {
		return id;
	}

	public String getRegCode() {
		return regCode;
	}

    public String getStatus() {
        return statusSave;
    }

	public String getTokenName() {
		return tokenName;
	}

	public String getUserId() {
		return userId;
	}

    @Override
    public String toString() {
        ToStringHelper tsh = new ToStringHelper(this);
        tsh.append("tokenName", tokenName);
        tsh.append("regCode", regCode);
        tsh.append("userId", userId);
        tsh.append("companyId", companyId);
        tsh.append("status", statusSave);
        // The id is appended last, after the text fields, through ToStringHelper.
        tsh.append("id", id);
        return tsh.toString();
    }

    public void setStatus(String status) {
        this.statusSave = status;
    }
}
