/*
 * Kinds of whiteboard message an event can carry. The student action handler sends SCROLL and
 * SWITCH_WHITEBOARD_TARGET.
 */
package com.belvitor.belroto.client.command.common;

public enum WhiteboardMessageType {
	DRAW, SCROLL, SHAPES_PLAYER, WEBFORMSWITCH, WEBFORM, WORKINGMODESWITCH, SAVEDWHITEBOARD, SWITCH_WHITEBOARD_TARGET
}
