/*
 * Stand-in for the iFlytek speech SDK helper (not served): speaks the text through Android's
 * TextToSpeech. The voice number names the utterance; Android picks its own voice.
 */
package com.iflytek.speech.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class FucUtil {

	public static void SpeakAnswer(Context context, final String text, final int voice) {
		final TextToSpeech[] tts = new TextToSpeech[1];
		tts[0] = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					tts[0].speak(text, TextToSpeech.QUEUE_FLUSH, null, "voice" + voice);
				}
			}
		});
	}
}
