/*
 * Lists the audio, video and screen share request messages with their wire names. getWireName
 * gives the string to send, and fromWireName turns a received string back into a constant.
 */
package com.belvitor.belroto.message;

public enum MediaRequestType {
	REQUEST_AUDIO("RequestAudio"), //
	AUDIO_OPTIONS("AudioOptions"), //
	REQUEST_ERROR("RequestError"), //
	STATUS("Status"), //
	TWILIO_CONNECT("TwilioConnect"), //
	TWILIO_CONNECT_FAILURE("TwilioConnectFailure"), //
	AUDIO_OPTION("AudioOption"), //
	REQUEST_VIDEO("RequestVideo"), //
	REQUEST_SCREEN_SHARE("RequestScreen"), //
	TWILIO_CONNECT_VIDEO("TCVideo"), //
	TWILIO_CONNECT_SCREEN("TCScreen"), //
	REQUEST_VIDEO_ERROR("VideoError"), //
	OFF_VIDEO("OffVideo"), //
	REQUEST_SCREEN_ERROR("ScreenError"), //
	OFF_SCREEN("OffScreen"), //
	OFF_AUDIO("OffAudio");

	/**
	 * Matching ignores case, so "requestaudio" gives REQUEST_AUDIO. Wire names differ from
	 * constant names, for example REQUEST_SCREEN_SHARE is "RequestScreen", so name() cannot stand
	 * in for them. A null or unknown name returns null.
	 */
	public static MediaRequestType fromWireName(final String wireName) {
		if (wireName != null) {
			for (final MediaRequestType candidate : values()) {
				if (wireName.equalsIgnoreCase(candidate.wireName)) {
					return candidate;
				}
			}
		}
		return null;
	}

	private String wireName;

	private MediaRequestType(final String wireName) {
		this.wireName = wireName;
	}

	public final String getWireName() {
		return wireName;
	}

}
