/*
 * Only the key is set when it is built; secret and pin stay null until callers assign them.
 */
package com.jallatix.sns.common;

/** An OAuth 1.0 token with its secret and the verifier (pin) the user got. */
public class MSOAToken {
	public String key;
	public String secret;
	public String pin;

	public MSOAToken(String key) {
		this.key = key;
	}
}
