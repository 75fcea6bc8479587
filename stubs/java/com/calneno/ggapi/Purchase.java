/* Stand-in for the billing client's purchase: part of the billing stand-in (see IabHelper). */
package com.calneno.ggapi;

public class Purchase {
	String sku;
	String token;
	String developerPayload;
	String originalJson;
	String signature;

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
