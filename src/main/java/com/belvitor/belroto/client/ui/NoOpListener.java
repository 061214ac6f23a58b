/*
 * Implements CardReceiver with empty bodies, so callers can hold a receiver that does nothing. Its
 * only action is to request focus for the frame passed to attachTo.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.message.ConnectionInfo;

import java.awt.Frame;
import java.util.List;
import java.util.Vector;

/**
 * A card receiver that ignores all calls except for focusing the frame it is attached to.
 */
public final class NoOpListener implements CardReceiver
{
	@Override
	public final void loadMessages(String[] someMessages) {}
	@Override
	public final void pushCard(ConnectionInfo someInfo) {}
	@Override
	public final void dispatchAll(List someSlides, Vector someFormObjects, long aWidth) {}
	@Override
	public final void reset() {}
	@Override
	public final void stop() {}
	/**
	 * Always reports not ready.
	 */
	@Override
	public final boolean isReady() { return false; }
	@Override
	public final void removeCard(ConnectionInfo someInfo) {}
	@Override
	public final void attachTo(Frame aFrame) { aFrame.requestFocus(); }
	/**
	 * Returns null rather than an empty array, so callers must check before iterating.
	 */
	@Override
	public final ConnectionInfo[] getCards() { return null; }
}
