/*
 * Receives a download's outcome: the built entity, or a failure.
 */
package com.TelvaVex.PLM.net;

import EntitySql.TtDailyLearn_Entity;

public interface IDownloadCompleteCallback {
	public void downloadCompleteCallback(
			TtDailyLearn_Entity entity);

	public void exceptionExit();
}
