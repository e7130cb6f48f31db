/*
 * Holds an error code and its description, mapped by Gson to the JSON keys error and
 * error_description.
 */
package util.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
	@Expose
	@SerializedName("error_description")
	private String errorDescription;
	
	@Expose
	@SerializedName("error")
	private String error;
	
	public ErrorResponse() {}

	public String getErrorDescription() {
		return errorDescription;
	}

	public String getError() {
		return error;
	}

	/**
	 * Arguments are the error first and the description second, the reverse of the field order.
	 */
	public ErrorResponse(String error, String errorDescription) {
		this.errorDescription = errorDescription;
		this.error = error;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public void setError(String error) {
		this.error = error;
	}
}
