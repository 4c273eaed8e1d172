package com.dratelor.play2.tools;

/**
 * The device's answer when talk opens: the audio codec it takes.
 */
public class ChatAudioBean {
	private int audio_codec;

	public int getAudio_codec() {
		return audio_codec;
	}

	public void setAudio_codec(int audio_codec) {
		this.audio_codec = audio_codec;
	}
}
