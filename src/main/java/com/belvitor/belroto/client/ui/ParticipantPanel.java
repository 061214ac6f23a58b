/*
 * Keeps the participant list in a ParticipantTable, one row of five cells per participant:
 * whiteboard, text chat, private chat, audio, and the name in column 4. All five cells are built
 * with one property map holding the name and ClientInfo, which lookups read to find a row by name.
 * ToggleIcon and AudioButton objects hold a state code and image and write them into a cell.
 * Enabling or disabling a feature is therefore a switch on the tool name. Row adds, row removals,
 * resizes and scroll resets are queued as Runnable tasks on the event thread. Cell clicks return
 * through onCellAction to set the selection.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.LabeledPopupMenu;
import com.belvitor.belroto.client.ui.grid.CellListener;
import com.belvitor.belroto.client.ui.grid.ValueCell;
import com.belvitor.belroto.utils.ClientInfo;
import com.belvitor.belroto.utils.WindowUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ParticipantPanel implements CellListener
{
	private static Font toolbarFont = new Font("Arial", Font.BOLD, 12);

	/**
	 * Each ToggleIcon pairs a state code with the image written into a cell. The constructor gives
	 * code 1 to enabled icons and 2 to disabled ones.
	 */
	private ToggleIcon wbDisabledButton;
	private ToggleIcon wbEnabledButton;
	private ToggleIcon chatEnabledButton;
	private ToggleIcon chatDisabledButton;
	private ToggleIcon privateChatEnabledButton;
	private ToggleIcon privateChatDisabledButton;
	private AudioButton audioButton;
	private ToggleIcon moderatorButton;
	private ToggleIcon mobileButton;

	protected LabeledPopupMenu client;
	protected String selectedName;
	/**
	 * A value of 1 means chat mode (see isChatMode). A value of 0 gives the whiteboard and text
	 * chat cells empty tool names in buildRows.
	 */
	private int mode;
	protected String currentUser;
	/**
	 * Cell from the last onCellAction. enableFeature sets the name flag only once this is
	 * non-null.
	 */
	private ValueCell selectedItem;
	protected final ParticipantTable table;
	/**
	 * Tool names by column index. setFeature maps its index through this array, so the order must
	 * match the five cells built per row.
	 */
	private static String[] toolNames = { "WhiteBoard",  "TextChat",  "PrivateChat",  "Audio",  "USERNAME" };

	public ParticipantPanel(Hashtable settings, int mode)
	{
		this.mode = mode;
		// Images come from the settings table by key, and a missing key yields a null icon.
		this.wbEnabledButton = new ToggleIcon(this, 1, (Image)settings.get("wb_enabled"));
		this.wbDisabledButton = new ToggleIcon(this, 2, (Image)settings.get("wb_disabled"));

		this.chatEnabledButton = new ToggleIcon(this, 1, (Image)settings.get("chat_enabled"));
		this.chatDisabledButton = new ToggleIcon(this, 2, (Image)settings.get("chat_disabled"));

		this.privateChatEnabledButton = new ToggleIcon(this, 1, (Image)settings.get("pvt_chat_enabled"));
		this.privateChatDisabledButton = new ToggleIcon(this, 2, (Image)settings.get("pvt_chat_disabled"));

		this.audioButton = new AudioButton(this, settings);

		this.moderatorButton = new ToggleIcon(this, 1, (Image)settings.get("chatModerator"));
		this.mobileButton = new ToggleIcon(this, 1, (Image)settings.get("mobile"));

		this.table = new ParticipantTable();
		this.table.setCellListener(this);
		if (BfClient.isMac)
			this.table.setSize(220, 84);
		else
			this.table.setSize(220, 92);

		// The five tool names are added in the same order as toolNames and the cell arrays built
		// below, which keeps index 4 as the name.
		this.table.addRow("WhiteBoard", new String[0]);
		this.table.addRow("TextChat", new String[0]);
		this.table.addRow("PrivateChat", new String[0]);
		this.table.addRow("Audio", new String[0]);
		this.table.addRow("USERNAME", new String[0]);

		// Relative widths summing to 100: four narrow icon columns and one wide name column.
		this.table.setColumnWidths(new int[] { 10, 10, 10, 10, 60 });

		this.table.setFonts(toolbarFont, toolbarFont);

		this.table.setColors(Color.black, Color.gray, Color.black, new Color[] { Color.white, new Color(232, 246, 255) }, Color.black, Color.lightGray, Color.lightGray);

		this.table.reset();
		this.table.setZoom(1.5D);
		this.table.setHighlightEnabled(false);
		this.table.refresh();

		this.table.setSelectedIndex(2);
	}

	public final void addTo(Panel panel, String constraints) {
		panel.add(this.table, constraints);
	}

	/**
	 * Width stays fixed at 220 in ResizeTask. Only the height changes, applied later on the event
	 * thread.
	 */
	protected final void scheduleResize(int height) {
		WindowUtils.runOnEventThread(new ResizeTask(this, height));
	}

	/**
	 * applyDefaultColors returns the table's body grid. The ClientInfo is read from the name cell
	 * in column 4 and its effective id returned.
	 */
	private String userAgentAt(int row) {
		return ((ClientInfo)this.table.applyDefaultColors().getLabelCell(row, 4).getProperty("userAgent")).getEffectiveId();
	}

	public final String userAgentFor(String name) {
		return userAgentAt(indexOfName(name));
	}

	private String nameAt(int i, int c) {
		return (String)this.table.applyDefaultColors().getLabelCell(i, c).getProperty("name");
	}

	/**
	 * Compares ignoring case. A stored name that Utilities.isBlank rejects never matches, and
	 * callers pass the name already trimmed.
	 */
	boolean matchesName(int i, int c, String name) {
		String match;
		return (!Utilities.isBlank(match = nameAt(i, c))) && (match.equalsIgnoreCase(name));
	}

	/**
	 * Queues a SelectUserTask, which removes the first row whose name matches userName.
	 */
	public final void selectUser(String userName) {
		WindowUtils.runOnEventThread(new SelectUserTask(this, userName));
	}

	/**
	 * Scans rows in order and every column within a row, stopping at the first match, so a
	 * duplicate name resolves to the lowest row. Example: with "Ann" at rows 1 and 3, " ann " is
	 * trimmed and gives 1. A blank name or no match gives -1.
	 */
	public final int indexOfName(String name) {
		int found = -1;
		int rowCount = this.table.getRowCount();
		int columnCount = this.table.getColumnCount();
		if (!Utilities.isBlank(name)) {
			String trimmed = name.trim();
			for (int i=0; i<rowCount; i++) {
				for (int c=0; c<columnCount; c++)
					if (matchesName(i, c, trimmed)) {
						found = i;
						// This break only leaves the column loop; the check below then leaves the
						// row loop.
						break;
					}
				if (found != -1)
					break;
			}
		}
		return found;
	}

	/**
	 * Builds the five cells for a participant, sets their starting icons and queues SetRowsTask to
	 * store them. The array is returned before that task runs, and the same array is handed to the
	 * task.
	 */
	public final ValueCell[] buildRows(String name, ClientInfo userAgent)
	{
		// The same map is passed to all five cells, so the name and ClientInfo can be read from
		// any column.
		Map properties = new HashMap();
		properties.put("name", name);
		properties.put("userAgent", userAgent);
		ValueCell idCell = new ValueCell(userAgent.getEffectiveId(), "", properties);

		boolean isBlank = mode == 0;
		String wbToolName = isBlank ? "" : "WhiteBoard";
		String textToolName = isBlank ? "" : "TextChat";
		ValueCell wbCell = new ValueCell("", wbToolName, properties).withProperty("tooltip", "Enable/Disable Whiteboard Permission");
		ValueCell chatCell = new ValueCell("", textToolName, properties).withProperty("tooltip", "Enable/Disable Chat");
		ValueCell privateChatCell = new ValueCell("", "PrivateChat", properties).withProperty("tooltip", "Enable/Disable Private Chat");
		ValueCell audioCell = new ValueCell("", "Audio", properties).withProperty("tooltip", "Connect to Audio");

		ValueCell[] row = { wbCell, chatCell, privateChatCell, audioCell, idCell };

		// In chat mode a new participant starts with whiteboard disabled, text chat enabled and
		// private chat disabled. The private chat cell also loses its tooltip.
		if (isChatMode()) {
			row[0].setWeight(this.wbDisabledButton.state);
			row[0].setImage(this.wbDisabledButton.icon);
			row[2].removeProperty("tooltip");
			row[1].setWeight(this.chatEnabledButton.state);
			row[1].setImage(this.chatEnabledButton.icon);
			row[2].setWeight(this.privateChatDisabledButton.state);
			row[2].setImage(this.privateChatDisabledButton.icon);
		}

		// Audio always starts disabled: code 2 with the audio_off.png image.
		this.audioButton.applyStateToRows(AudioState.DISABLE, row);

		// For a Safari phone client, the private chat cell shows the mobile icon with state 1.
		// This overrides the chat-mode setting above.
		if (userAgent.isSafariPhone()) {
			row[2].setWeight(this.mobileButton.state);
			row[2].setImage(this.mobileButton.icon);
		}
		WindowUtils.runOnEventThread(new SetRowsTask(this, row));

		return row;
	}

	/**
	 * Builds the current user's row and remembers the name in currentUser. The whiteboard and chat
	 * cells keep states 2 and 1 but get no image. The private chat cell carries the moderator
	 * icon. AddRowsTask then places the row at index 0.
	 */
	public final ValueCell[] buildSelectedRows(String userName, ClientInfo userAgent) {
		this.currentUser = userName;

		Map properties = new HashMap();
		properties.put("name", userName);
		properties.put("userAgent", userAgent);

		ValueCell wbCell = new ValueCell("", "", properties);
		ValueCell chatCell = new ValueCell("", "", properties);
		ValueCell privateChatCell = new ValueCell("", "", properties);
		ValueCell audioCell = new ValueCell("", "Audio", properties);
		ValueCell idCell = new ValueCell(userAgent.getEffectiveId(), "", properties);

		ValueCell[] row = { wbCell, chatCell, privateChatCell, audioCell, idCell };

		row[0].setWeight(this.wbDisabledButton.state);
		row[0].setImage(null);
		row[1].setWeight(this.chatEnabledButton.state);
		row[1].setImage(null);
		row[2].setWeight(this.moderatorButton.state);
		row[2].setImage(this.moderatorButton.icon);

		WindowUtils.runOnEventThread(new AddRowsTask(this, row));

		return row;
	}

	/**
	 * Switches on the tool name. An unknown name, or PrivateChat outside chat mode, changes
	 * nothing. For USERNAME it sets bit 0 of the name cell's weight once a cell has been selected,
	 * so weight 4 becomes 5.
	 */
	public final void enableFeature(String name, int row) {
		if (name.equals("WhiteBoard"))
			this.wbEnabledButton.applyIcons(row, 0);
		else if (name.equals("TextChat"))
			this.chatEnabledButton.applyIcons(row, 1);
		else if ((name.equals("PrivateChat")) && (isChatMode()))
			this.privateChatEnabledButton.applyIcons(row, 2);
		else if (name.equals("USERNAME")) {
			if (this.selectedItem != null) {
				ValueCell nameCell = this.table.getCell(row, 4);
				int weight = nameCell.getWeight() | 0x1;
				nameCell.setWeight(weight);
			}
		}
		else if (name.equals("Audio")) {
			this.audioButton.applyStateAt(AudioState.ENABLE, row);
		}
	}

	public final String getSelectedName() {
		return this.selectedName;
	}

	public final String getNameAt(int row) {
		return nameAt(row, 4);
	}

	/**
	 * An index outside 0-4 throws ArrayIndexOutOfBoundsException.
	 */
	public static String getToolName(int index) {
		return toolNames[index];
	}

	/**
	 * Mirrors enableFeature, except that USERNAME clears bit 0 whether or not a cell is selected,
	 * so weight 5 becomes 4.
	 */
	public final void disableFeature(String name, int row) {
		if (name.equals("WhiteBoard"))
			this.wbDisabledButton.applyIcons(row, 0);
		else if (name.equals("TextChat"))
			this.chatDisabledButton.applyIcons(row, 1);
		else if ((name.equals("PrivateChat")) && (isChatMode()))
			this.privateChatDisabledButton.applyIcons(row, 2);
		else if (name.equals("USERNAME")) {
			ValueCell nameCell = this.table.getCell(row, 4);
			// Clearing bit 0 turns the flag off and keeps the other bits.
			int weight = nameCell.getWeight() & ~0x1;
			nameCell.setWeight(weight);
		}
		else if (name.equals("Audio")) {
			this.audioButton.applyStateAt(AudioState.DISABLE, row);
		}
	}

	public final void setAudioState(AudioState state, int row) {
		this.audioButton.applyStateAt(state, row);
	}

	public final AudioState getAudioState(int row) {
		return this.audioButton.getStateAt(row);
	}

	/**
	 * Takes the selected index from the table rather than from its arguments. It stores that row's
	 * name for getPopupMenu and keeps the clicked cell for enableFeature.
	 */
	@Override
	public void onCellAction(ValueCell cell, int row, int column) {
		int selectedIndex = this.table.getSelectedColumn();
		// The table's getSelectedColumn swaps row and column, so it gives the selected row.
		this.selectedName = nameAt(selectedIndex, 4);
		userAgentAt(selectedIndex);
		this.selectedItem = cell;
	}

	/**
	 * Keeps the menu for getPopupMenu and queues adding it to the table on the event thread.
	 */
	public final void setClient(LabeledPopupMenu client) {
		this.client = client;
		WindowUtils.runOnEventThread(new AddComponentTask(this, client));
	}

	/**
	 * Labels the menu set by setClient with the last selected participant's name, if there is one.
	 */
	public final PopupMenu getPopupMenu() {
		if (this.selectedName != null) {
			this.client.setName(this.selectedName);
		}

		return this.client;
	}

	protected final boolean isChatMode() {
		return this.mode == 1;
	}

	/**
	 * The second argument is a tool index, not a table row. For example, setFeature("Ann", 3,
	 * true) enables Audio on Ann's row. An unknown name changes nothing, while an index outside
	 * 0-4 throws even then.
	 */
	public final void setFeature(String name, int row, boolean enabled)
	{
		int index = indexOfName(name);
		String featureName = toolNames[row];
		if (index != -1)
			if (enabled)
				enableFeature(featureName, index);
			else
				disableFeature(featureName, index);
	}

	public final void addActionListener(ActionListener listener)
	{
		this.table.addActionListener(listener);
	}

	/**
	 * Returns the stored state code: 1 or 2 for a toggle column, or an AudioState code in column
	 * 3.
	 */
	public final int getCellStatus(int row, int column) {
		return this.table.getCellValue(row, column);
	}

	/**
	 * The table's getSelectedColumn gives the selected row; getColumnCount gives the number of rows,
	 * as its caller reads it.
	 */
	public final int getRowCount() {
		return this.table.getRowCount();
	}

	public final int getSelectedRow() {
		return this.table.getSelectedColumn();
	}

	public final int getColumnCount() {
		return this.table.getRowCount();
	}

	public final void refresh() {
		WindowUtils.runOnEventThread(new ClearTableTask(this));
	}

	public final Component getComponent()
	{
		return this.table;
	}
}
