/* Stand-in for the JallaTix SNS SDK (not served): a message that is sent as one HTTP request. */
package com.jallatix.android;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class JallaTixReqMessage extends JallaTixMessage {
	public abstract HttpRequestBase createHttpRequest() throws IOException,
			NoSuchAlgorithmException;
}
