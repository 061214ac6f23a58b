/*
 * A toolbar of first, previous, next and last buttons plus an editable page field steps through a
 * numbered run of documents under the web root. show stores the range through updateRange and
 * loads file 1. Each later press, or Enter in the field, goes from action to goToPage, which
 * parses the range back from the label and the page from the field, builds the next file URL and
 * has the WorkScreen load it. The label and the field are the only record of the range and the
 * current page.
 */
package com.belvitor.belroto.client.ui.tree;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.utils.WindowUtils;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.net.MalformedURLException;

/** For navigating back and forth a set of pages.
 */

public final class PageNavigator extends Panel {

	/** Client UIs called when next or previous button is clicked */
	private WorkScreen client;

	/** The GUI controls */
	private Button prevButton;
	private Button nextButton;
	private Button firstButton;
	private Button lastButton;
	private Label pageLabel;
	private TextField pageField;
	/**
	 * Set by updateRange only when the range is valid; goToPage appends "-", the file number, "."
	 * and the extension to it.
	 */
	private String pathPrefix;
	private String baseName, extension;

	/** Constructor.
	 * @param client The WorkScreen which owns this navigator.
	 */
	public PageNavigator(WorkScreen client) {
		this.client = client;
		FlowLayout fl = new FlowLayout();
		fl.setHgap(1);
		fl.setVgap(1);
		setLayout(fl);
		setBackground(new Color(255,255,204));
		Font f = new Font("Arial", Font.BOLD, 10);
		Color c = new Color(0,128,255);

		firstButton = new Button("|<");
		firstButton.setFont(f);
		firstButton.setSize(5,5);
		firstButton.setForeground(c);
		add(firstButton);
		new Canvas().resize(6,5);
		prevButton = new Button("<<");
		prevButton.setFont(f);
		prevButton.setSize(5,5);
		prevButton.setForeground(c);
		add(prevButton);
		new Canvas().resize(6,5);
		pageField = new TextField();
		pageField.setFont(f);
		pageField.setForeground(c);
		add(pageField);
		pageLabel = new Label();
		pageLabel.setFont(f);
		pageLabel.setForeground(c);
		pageLabel.setAlignment(Label.CENTER);
		add(pageLabel);
		new Canvas().resize(6,5);
		nextButton = new Button(">>");
		nextButton.setFont(f);
		nextButton.setSize(5,5);
		nextButton.setForeground(c);
		add(nextButton);
		new Canvas().resize(6,5);
		lastButton = new Button(">|");
		lastButton.setFont(f);
		lastButton.setSize(5,5);
		lastButton.setForeground(c);
		add(lastButton);

	}

	public final void setClient(WorkScreen client) {
		this.client = client;
	}

	/** Shows a particular page in the range.
	 * @param min first page number included.
	 * @param max last page number included.
	 * @param title title passed along with the loaded document.
	 * @param description page number appended with this is used as the subtitle.
	 * @param pathPrefix a path prefix. The next page would be pathPrefix+("-"+pageNumber+"."+extension).
	 * @return returns true if successful; otherwise false.
	 */
	public final boolean show(int min, int max, String title, String description, String pathPrefix, String extension) {
		String docUrl;
		boolean valid;
		// On success the first file of the run is numbered 1, whatever min is; a bad range loads
		// nothing and returns false.
		if (valid = updateRange(min, max, title, pathPrefix, extension)){
			docUrl = "http://" + client.getClient().getWebRoot() + pathPrefix + "-" + "1" + "." + extension;
			try {
				client.loadDocumentUrl(docUrl, title, description);
			} catch (MalformedURLException mue) {
				ClientLog.getDelegate().println(mue.getMessage(), mue);
			}
		}
		return valid;
	}

	private synchronized boolean updateRange(int min, int max, String title, String pathPrefix, String extension) {
		boolean valid = true;
		this.extension = extension;
		baseName = title;
		// Page numbers start at 1; for example min 0, or min 5 with max 3, disables every button
		// and shows "error!" in the field.
		if (min <= 0 || max < min) {
			firstButton.disable();
			prevButton.disable();
			pageField.setText("error!");
			nextButton.disable();
			lastButton.disable();
			valid = false;
		} else {
			updateButtons(min, min, max);
			pageField.setText(String.valueOf(min));
			pageLabel.setText(min + "-" + max);
			this.pathPrefix = pathPrefix;
		}
		return valid;

	}

	/**
	 * A button is off only at the end it moves toward: at page == min, first and previous are
	 * disabled, and at page == max, next and last are; with min == max all four are off.
	 */
	private void updateButtons(int page, int min, int max) {
		firstButton.setEnabled(page != min);
		prevButton.setEnabled(page != min);
		nextButton.setEnabled(page != max);
		lastButton.setEnabled(page != max);
	}

	static private final int CLICK = 0;
	static private final int NEXT = 1;
	static private final int PREV = 2;
	static private final int FIRST = 4;
	static private final int LAST = 8;

	private boolean goToPage(int type) throws Exception {
		int fileNumber = 0;
		int pageNumber = 0;
		String docUrl = null, descr = null;
		int min, max, nextPane;
		int iPageMaterial;
		WorkScreen client = this.client;

		synchronized(this) {
			String sPageRange = pageLabel.getText();
			String sPageMaterial = pageField.getText();
			// The label holds "min-max" as written by updateRange; for example "3-9" gives min 3
			// and max 9.
			int delimiter = sPageRange.indexOf("-");
			min = Integer.parseInt(sPageRange.substring(0, delimiter));
			max = Integer.parseInt(sPageRange.substring(delimiter + 1, sPageRange.length()));

			// An empty, non-numeric or out-of-range field throws here; action shows the message in
			// the status bar and nothing loads.
			if (sPageMaterial.length() == 0) {
				throw new Exception("Error: Page number empty!");
			} else if (!Utilities.isInt(sPageMaterial)) {
				throw new Exception("Error: Page number can only be numeric!");
			} else if ((nextPane = Integer.parseInt(sPageMaterial)) > max || nextPane < min) {
				throw new Exception("Error: Page number out of bound!");
			}

			iPageMaterial = Integer.parseInt(sPageMaterial);

			// File numbers count from 1 at min: with range 3-9 and field 5, NEXT moves to page 6
			// and loads file 4, PREV moves to page 4 and loads file 2, and LAST moves to page 9
			// and loads file 7.
			switch(type) {
				case CLICK: // e.g. Clicks return on the page text field.
					fileNumber = iPageMaterial - min + 1;
					break;
				case NEXT:
					iPageMaterial++;
					fileNumber = iPageMaterial - min + 1; // number of the file to load
					break;
				case PREV:
					iPageMaterial--;
					fileNumber = iPageMaterial - min + 1;
					break;
				case FIRST:
					iPageMaterial = min;
					fileNumber = 1;
					break;
				case LAST:
					iPageMaterial = max;
					fileNumber = iPageMaterial - min + 1;
					break;
			}

			updateButtons(iPageMaterial, min, max);
			docUrl = "http://" + client.getClient().getWebRoot() + pathPrefix + "-" + fileNumber + "." + extension;

			// The description is the last path segment with its leading slash; for example prefix
			// "docs/book" gives "/book", later suffixed with "-" and the page number.
			int delimter = pathPrefix.lastIndexOf("/");
			descr = delimter>=0 ? pathPrefix.substring(delimter) : pathPrefix;
			pageNumber = iPageMaterial;
		}

		try {
			client.getClient().showStatus("");
			pageField.setText(String.valueOf(pageNumber));
			client.loadDocumentUrl(docUrl, baseName, descr + "-" + pageNumber);
		} catch (MalformedURLException mue) {
			ClientLog.getDelegate().println(mue.getMessage(), mue);
		}
		return true;
	}


	/**
	 * Handles AWT 1.0 action events from the four buttons and from Enter in the page field. The
	 * event is always reported as handled, and any validation error becomes status text instead of
	 * propagating.
	 */
	public final boolean action(Event event, Object obj) {
		WorkScreen client = this.client;
		try {
			if (event.target == nextButton)
				goToPage(NEXT);
			else if (event.target == prevButton)
				goToPage(PREV);
			else if (event.target == firstButton)
				goToPage(FIRST);
			else if (event.target == lastButton)
				goToPage(LAST);
			else if (event.target == pageField)
				goToPage(CLICK);
			WindowUtils.getInstance().refresh(client);
		} catch (Exception e) {
			client.getClient().showStatus(e.getMessage());
		}

		return true;

	}

}
