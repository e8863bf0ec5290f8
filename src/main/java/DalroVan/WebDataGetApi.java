/*
 * Gives subclasses one helper that fetches a URL's body as text.
 */
package DalroVan;

/**
 * Base of the JSON fetchers: one GET, the body as text.
 */
public class WebDataGetApi {

	protected String getRequest(String url) throws Exception {
		return HttpUtils.getJsonContent(url);
	}
}
