/*
 * Converts the entity to a JSON string and back, so that it can travel as a string extra, as the
 * widget receives it.
 */
package com.TelvaVex.PLM.utils;

import EntitySql.TtDailyLearn_Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The daily sentence as JSON, one format both ways: sentence, trans, sentencepoint, date, lang,
 * audioUri (the audio bytes are not carried).
 */
public class DataUtil {

	public static TtDailyLearn_Entity StringToObject(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		TtDailyLearn_Entity entity = new TtDailyLearn_Entity();
		// The null fallback leaves a field null when its key is missing.
		entity.setSentence(o.optString("sentence", null));
		entity.setTrans(o.optString("trans", null));
		entity.setSentencepoint(o.optString("sentencepoint", null));
		entity.setDate(o.optString("date", null));
		entity.setLang(o.optString("lang", null));
		entity.setAudioUri(o.optString("audioUri", null));
		return entity;
	}

	public static String ObjectToString(TtDailyLearn_Entity entity) throws JSONException {
		JSONObject o = new JSONObject();
		// On Android, put with a null value removes the key, so null fields are left out of the
		// JSON and read back as null.
		o.put("sentence", entity.getSentence());
		o.put("trans", entity.getTrans());
		o.put("sentencepoint", entity.getSentencepoint());
		o.put("date", entity.getDate());
		o.put("lang", entity.getLang());
		o.put("audioUri", entity.getAudioUri());
		// For example, an entity with only a sentence gives {"sentence":"..."}.
		return o.toString();
	}
}
