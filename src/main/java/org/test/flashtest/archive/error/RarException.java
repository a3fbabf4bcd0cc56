package org.test.flashtest.archive.error;

/**
 * Thrown when an error occurs while reading an archive.
 */
public final class RarException extends Exception {
	/**
	 * The code is set once in the constructor and is never changed afterwards.
	 */
	private RarErrorCode errorCode;
	
	/**
	 * Creates a RarException with arbitrary cause.
	 * @param exception the cause Exception
	 */
	public RarException(Exception exception){
		// Every wrapped cause is reported as unkownError, and the cause is kept for the stack
		// trace.
		super(RarErrorCode.unkownError.name(), exception);
		this.errorCode = RarErrorCode.unkownError;
	}
	
	/**
	 * Constructs a new RarException.
	 * @param errorCode A value from RarErrorCode which describes the error
	 */
	public RarException(RarErrorCode errorCode) {
		super(errorCode.name());
		this.errorCode= errorCode;
	}
	
}
