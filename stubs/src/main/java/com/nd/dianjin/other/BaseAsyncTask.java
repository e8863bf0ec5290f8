/* Stand-in for the DianJin offer-wall SDK (not served): the base of its background tasks (work, then the result for a URL). */
package com.nd.dianjin.other;

public abstract class BaseAsyncTask {
	public abstract Object doInBackground(Object... params);

	public void onPostExecute(Object result, String url) {
	}
}
