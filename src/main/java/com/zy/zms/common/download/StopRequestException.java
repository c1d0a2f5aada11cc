/*
 * Exception that carries an int final status next to its message and optional cause; both
 * constructors store it through setFinalStatus for getFinalStatus to return.
 */
package com.zy.zms.common.download;

public class StopRequestException extends Exception {
	
	private static final long serialVersionUID = 1L;

    private int mFinalStatus;

    public StopRequestException(int finalStatus, String message) {
        super(message);
        setFinalStatus(finalStatus);
    }
    
    public StopRequestException(int finalStatus, String message, Throwable throwable) {
        super(message, throwable);
        setFinalStatus(finalStatus);
    }

	public int getFinalStatus() {
		return mFinalStatus;
	}

	public void setFinalStatus(int finalStatus) {
		this.mFinalStatus = finalStatus;
	}
}
