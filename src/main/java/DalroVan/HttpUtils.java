/*
 * Opens a GET stream on the URL through DownloadUtil and reads it fully into one UTF-8 string.
 */
package DalroVan;

import com.TelvaVex.PLM.utils.DownloadUtil;

import java.io.IOException;

public class HttpUtils {

	/**
	 * GETs the URL and returns the body as UTF-8 text.
	 */
	public static String getJsonContent(String url) throws IOException {
		return DownloadUtil.InputStream2String(DownloadUtil.downLoadByUrl("get", url));
	}
}
