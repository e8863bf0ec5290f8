/*
 * Sets only the method name; the caller adds uid through addParam, if wanted, before building the
 * request.
 */
package com.jallatix.sns.renren;

/** Lists the albums of the user given as "uid" (empty: the token's user): {"aid", "name"} each. */
public class MSRenrenPhotosGetAlbums extends MSRenrenMessage {

	public MSRenrenPhotosGetAlbums(String accessToken, String secretKey) {
		super(accessToken, secretKey);
		paramMap.put("method", "photos.getAlbums");
	}

}
