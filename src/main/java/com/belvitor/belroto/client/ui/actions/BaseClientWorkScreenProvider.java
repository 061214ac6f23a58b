/*
 * Supplies the WorkScreen by asking the wrapped BaseClient for its board on every call, and also
 * exposes that client.
 */
package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.client.WorkScreen;

public final class BaseClientWorkScreenProvider implements WorkScreenProvider {
	private final BaseClient client;

	/**
	 * The client is not checked for null here, so a null client fails only at the first
	 * getWorkScreen call.
	 */
	public BaseClientWorkScreenProvider(BaseClient client) {
		this.client = client;
	}
	
	public final WorkScreen getWorkScreen() {
		return client.getBoard();
	}

	public final BaseClient getBaseClient() {
		return client;
	}
}
