/*
 * Public fields with no constructor, so callers set both directly after creating it.
 */
package com.jallatix.sns.common;

/** An OAuth 1.0 consumer: the app's key and secret. */
public class MSOAConsumer {
	public String key;
	public String secret;
}
