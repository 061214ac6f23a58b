package com.belvitor.belroto.message;

import java.util.StringTokenizer;

/**
 * A QueuedMessage contains the relevant information to process a single message
 * sent to a client by the server.
 */
final class QueuedMessage {

	/**
	 * The command portion of the incoming message, which is stripped out of the
	 * message before processing.
	 */
	String command;

	/**
	 * The tokenizer containing the incoming message
	 */
	StringTokenizer tokenizer;

	/**
	 * The raw message string
	 */
	String rawText;

	/**
	 * The user that sent this message
	 */
	long userId = 0;

	/**
	 * Constructs a QueuedMessage based on incoming messages from the
	 * connection.
	 */
	public QueuedMessage(final long userId, final String command, final StringTokenizer tokenizer,
			final String message) {

		// The tokenizer has already had the user id and command tokens consumed, so the handler
		// sees only the rest.
		this.command = command;
		this.tokenizer = tokenizer;
		this.rawText = message;
		this.userId = userId;
	}
}
