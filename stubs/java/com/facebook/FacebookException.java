/* Part of the stand-in for Facebook's login and Graph service (see Graph). */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
