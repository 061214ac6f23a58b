package com.belvitor.belroto.message;

import com.belvitor.belroto.NetClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ClientLog;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Queues incoming real time socket messages for a single client and
 * processes them in its own worker thread.
 */
public final class MessageProcessor extends Thread {

	/**
	 * Creates a new MessageProcessor in the given ThreadGroup that processes
	 * commands for client.
	 */
	public MessageProcessor(final NetClient client, final ThreadGroup tg) {
		super(tg, "Message Processor Manager");
		this.client = client;
	}

	private NetClient client;

	/**
	 * The Vector is synchronized per call. The run loop drains it as a whole under the processor's
	 * own monitor.
	 */
	private Vector queue = new Vector();

	private boolean running = true;

	/**
	 * Adds under the monitor, as enqueueAll does, so no message lands between the run loop's copy
	 * and clear of the queue. The caller has already split out the user id and the command.
	 */
	public final void enqueue(final long userId, final String command,
			final StringTokenizer tokenizer, final String message) {
		try {
			synchronized (this) {
				queue.addElement(new QueuedMessage(userId, command, tokenizer,
						message));
				notify();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each entry has the form "[userId:]command:rest". A first token that parses to a nonzero long
	 * is taken as the user id, and the command follows it. An entry that fails to parse, such as an
	 * empty entry with no tokens, is logged and skipped, and the rest of the batch is still queued.
	 */
	public final synchronized void enqueueAll(final String messages[]) {
		try {

			for (String m : messages) {
				try {
				String message = m.trim();
				String command;
				StringTokenizer tokenizer;
				long userId;
				tokenizer = new StringTokenizer(message, ":");
				command = tokenizer.nextToken();
				// a leading user id is followed by the command token
				if ((userId = Utilities.parseLong(command)) != 0)
					command = tokenizer.nextToken();
				QueuedMessage qxm = new QueuedMessage(userId, command,
						tokenizer, message);
				queue.addElement(qxm);
				} catch (Exception e) {
					ClientLog.getDelegate().println("enqueueAll skipped entry: " + m, e);
				}
			}
			// A single notify wakes the worker once the whole batch is queued.
			notify();

		} catch (Exception e) {
		}

	}

	/**
	 * Shuts down the message processor.
	 */
	public final void shutdown() {
		// The flag is cleared before the interrupt so the woken worker sees it and leaves the
		// loop.
		running = false;
		synchronized (this) {
			interrupt();
		}
	}

	/**
	 * Processes queued messages until the processor is shut down.
	 */
	@Override
	public final void run() {
		int count = 0;
		QueuedMessage todo[] = null;

		while (running) {
			try {
				// Waits only when the queue is empty. It then re-checks running and size, because
				// the wakeup may come from shutdown or may be spurious.
				synchronized (this) {
					if (queue.size() == 0) {
						try {
							wait();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (!running)
						continue;
					count = queue.size();
					if (count == 0)
						continue;
					// The queue is copied and cleared under the lock, so handlers run without
					// holding it and enqueue is not blocked.
					todo = new QueuedMessage[count];
					for (int i = 0; i < count; i++) {
						todo[i] = (QueuedMessage) queue.elementAt(i);
					}
					queue.removeAllElements();
				}
				if (count != 0 && running) {
					for (int i = 0; i < todo.length; i++) {
						try {
							// Each message is isolated. An exception from one handler is logged,
							// and the remaining messages still run.
							client.handleCommand(todo[i].userId, todo[i].command,
									todo[i].tokenizer, todo[i].rawText);
						} catch (Exception e) {
							ClientLog.getDelegate().println("processIncomingMsg Exception: " 
									+ todo[i].rawText, e);
						} catch (Throwable t) {
							NetClient c = client;
							System.gc();
							t.printStackTrace();
							ClientLog.getDelegate().println(" #### Message from ErrorHander.processError: ", t);
							// An OutOfMemoryError, or any throwable whose class name contains
							// "ComFailException", is reported to the client as "outofmemory".
							if (t instanceof OutOfMemoryError
									|| t.getClass().getName()
											.indexOf("ComFailException") >= 0) {
								c.handleServerMessage("outofmemory");
							}
						}
						// Clearing each processed slot lets the message be collected before the
						// batch finishes.
						todo[i] = null;
					}
				}
			} catch (Throwable e) {
				ClientLog.getDelegate().println("Uexpected Error in MsgProcessorMgr: ", e);
			}
		}
		ClientLog.getDelegate().println(" ### MsgProcessorMgr exit  ### ");
	}
}
