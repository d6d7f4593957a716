/*
 * An unchecked exception that carries only a message, so callers need no throws clause.
 */
package com.pridelix.wstv;

public class WsTVParamsException extends RuntimeException {

	public WsTVParamsException(String message) {
		super(message);
	}

}
