/*
 * Groups message command names into string arrays by purpose: whiteboard commands, server
 * commands, data, web, sharing, switching and session log kinds. All fields of an interface are
 * implicitly public, static and final, and they are set up in textual order when the interface is
 * initialized. Many names occur in several lists, such as "PowerPointShare" in five of them.
 */
package com.belvitor.belroto.message;

public interface MessageNames {

	static final String[] wbCommands = createWbCommands();

	/**
	 * Returns a fresh array of seven whiteboard command names each time it is called.
	 */
	static String[] createWbCommands() {
		final String[] loginNames = { "ManLoginRequest", "AutoLoginRequest",
				"Reconnect", "LogPrefix" };
		return new String[] { "UnLock", "Lock", "Scroll", "SwitchWBTarget",
				"ResetWBGrid", "ShapesPlayer", "SavedWhiteboard" };
	}

	static final String[] serverCommands = createServerCommands();

	/**
	 * Returns a fresh array of fourteen names, from "Data" to "SavedWhiteboard".
	 */
	static String[] createServerCommands() {
		final String[] requestNames = { "ManLoginRequest", "AutoLoginRequest",
				"GetVersion", "Ping", "GetTutor", "GetSessionList",
				"GetTutorSessionList", "GetSubjectList", "CQuery", "CQuery2",
				"GetLinks", "RequestSessionNotes" };
		final String[] roomClientNames = { "ConnectToSupervisor" };
		final String[] reconnectNames = { "Reconnect", "AutoLoginRequest",
				"Ping" };
		return new String[] { "Data", "SupervisorData", "Draw",
				"WebFormClicked", "SwitchToWebForm", "WebShareData",
				"PowerPointShare", "PowerPointChanged", "SwitchToPowerPoint",
				"SwitchTarget", "SwitchWBTarget", "ShapesPlayer", "Scroll",
				"SavedWhiteboard" };
	}

	static final String[] dataNames = { "Data", "SupervisorData" };

	static final String[] allNames = {
			"Draw",
			"PowerPointShare",
			"SwitchToPowerPoint",
			"PowerPointChanged",
			"WebFormClicked",
			"SwitchToWebForm", "WebFormData",
			"WebShareData", "SwitchToWorkingMode" };

	/**
	 * checkActivation returns true whatever happens, so activated is always true.
	 */
	static final boolean activated = checkActivation();

	static boolean checkActivation() {
		final String[] activationNames = { "Activate", "Deactivate" };
		return true;
	}

	static final String[] webNames = { "WebFormData",
			"WebShareData", "WebFormClicked",
			"PowerPointShare" };

	static final String[] shareNames = { "PowerPointShare" };

	static final String[] switchNames = { "SwitchToPowerPoint",
			"SwitchToWebForm",
			"SwitchToWorkingMode" };

	/**
	 * Though written without static, this field is static and final like the other interface
	 * fields.
	 */
	final String[] sharedData = new String[] { "WebFormData",
			"launchBrowserData", "SavedWhiteboard",
			"PowerPointShare" };

	/** The message types a session log records, by kind (SessionLogPlayer keeps their union). */
	static final String[] SHAPE_TYPES = { "Draw" };
	static final String[] TEXT_TYPES = { "pm" };
	static final String[] CHAT_TYPES = { "pm" };
	/**
	 * Points to the same array object as dataNames, so an element written through either name
	 * shows in both.
	 */
	static final String[] DATA_TYPES = dataNames;
	static final String[] CONTROL_TYPES = { "UnLock", "Lock", "SwitchWBTarget", "ResetWBGrid" };
	static final String[] PLAYER_TYPES = { "ShapesPlayer" };
	static final String[] WHITEBOARD_TYPES = { "SavedWhiteboard" };
	static final String[] SCROLL_TYPES = { "Scroll" };
}
