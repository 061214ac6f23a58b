/*
 * Contract for components that take ConnectionInfo cards, load string messages, dispatch session
 * lists with a Vector and a long value, attach to a Frame and report readiness. BoardBase builds
 * pushCard on isReady and getCards.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.message.ConnectionInfo;

import java.awt.Frame;
import java.util.List;
import java.util.Vector;

public abstract interface CardReceiver {
    public abstract void loadMessages(String[] paramArrayOfString);

    public abstract void pushCard(ConnectionInfo paramForwardedMessage);

    public abstract void removeCard(ConnectionInfo paramForwardedMessage);

    public abstract void dispatchAll(List paramList, Vector paramVector, long paramLong);

    public abstract void reset();

    public abstract void stop();

    public abstract void attachTo(Frame paramFrame);

    public abstract boolean isReady();

    public abstract ConnectionInfo[] getCards();
}
