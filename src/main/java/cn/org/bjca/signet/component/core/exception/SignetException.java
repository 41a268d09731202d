/*
 * Checked exception that pairs a message with a string error code, which getErrCode returns.
 */
package cn.org.bjca.signet.component.core.exception;

public class SignetException extends Exception{

	private static final long serialVersionUID = 8426804663068200662L;

	private int code = -1;

	/**
	 * The message-only constructor keeps this default, and only the two-argument constructor
	 * replaces it.
	 */
	private String errCode = "0x12200000";

	private SignetException() {
		super();
	}

	public SignetException(String message) {
		super(message);
	}

	public SignetException(String errCode, String message) {
		super(message);
		this.errCode = errCode;

	}

	public String getErrCode() {
		return errCode;
	}


}
