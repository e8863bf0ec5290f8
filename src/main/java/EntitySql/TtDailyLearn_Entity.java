/*
 * Plain holder with one getter and setter per tDailyLearn column. DatabaseHelper fills and reads
 * all seven fields, while DataUtil's JSON form carries every field except the audio bytes.
 */
package EntitySql;

/**
 * One row of tDailyLearn: the day's sentence of one language, with its audio URL and bytes.
 */
public class TtDailyLearn_Entity {

	private String sentence;
	private String trans;
	private String sentencepoint;
	private String date;
	/**
	 * Language code as the widget's buttons send it, such as en or jp.
	 */
	private String lang;
	private String audioUri;
	/**
	 * Stored and returned as the same array, so the caller and the entity share it.
	 */
	private byte[] audioContent;

	public String getSentence() {
		return sentence;
	}

	public void setSentence(String sentence) {
		this.sentence = sentence;
	}

	public String getTrans() {
		return trans;
	}

	public void setTrans(String trans) {
		this.trans = trans;
	}

	public String getSentencepoint() {
		return sentencepoint;
	}

	public void setSentencepoint(String sentencepoint) {
		this.sentencepoint = sentencepoint;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getAudioUri() {
		return audioUri;
	}

	public void setAudioUri(String audioUri) {
		this.audioUri = audioUri;
	}

	public byte[] getAudioContent() {
		return audioContent;
	}

	public void setAudioContent(byte[] audioContent) {
		this.audioContent = audioContent;
	}
}
