/* Part of the stand-in for Facebook's login and Graph service (see Graph). */
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
