/* Part of the stand-in for Facebook's login and Graph service (see Graph). */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
