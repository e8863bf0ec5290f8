/*
 * Plain holder for one file row as FileBusiness reads it, one field per tFiles column.
 */
package com.TelvaVex.PLM.SystemManage;

public final class PFile {
	public long _id;
	public String title;
	public String title_pinyin;
	public String path;
	public int duration;
	public int position;
	public long last_access_time;
	public String thumb;
	public long file_size;
}
