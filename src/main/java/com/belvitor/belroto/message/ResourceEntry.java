package com.belvitor.belroto.message;

import com.belvitor.belroto.Utilities;

import java.net.URLEncoder;

/**
 * This class is used to represent interactive resources.
 * 
 */
public final class ResourceEntry extends PairMessage {

	/**
	 * The name of this resource.
	 */
	private String name;

	/**
	 * The index of this resource.
	 */
	private int index;
	
	/**
	 * The status code of this resource.
	 */
	private int status = 0;
	
	private String overrideName;

	/**
	 * Constructs a ResourceEntry.
	 */
	public ResourceEntry() {

		super("", "");
	}

	/**
	 * Constructs a ResourceEntry.
	 */
	public ResourceEntry(final int index, final String title, final int status) {

		super("", "");
		this.index = index;
		this.name = title;
		this.status = status;
	}

	/**
	 * Returns true if the status is 1 or 3.
	 */
	public final boolean isActive() {
		// Statuses 1 and 3 count as active, and 0 as pending. Other values are neither.
		return ((status == 1) || (status == 3));
	}

	/**
	 * Returns true if the status is 0.
	 */
	public final boolean isPending() {

		return (status == 0);
	}

	/**
	 * Returns the index of this interactive resource.
	 */
	public final int getIndex() {

		return index;
	}

	/**
	 * Returns the name of this interactive resource.
	 */
	public final String getName() {

		return name;
	}
public final int getStatus()
{
	return status;
}

	/**
	 * Constructs a string suitable for wire transmission.
	 * 
	 * The following items are separated by colons:
	 * 
	 * index, URL-encoded name, status, 0, null and the URL-encoded display name.
	 */
	@Override
	public final String toString() {
		// Appending a null String writes the four characters "null". For index 2, name "Quiz",
		// status 1 and no override, the output is "2:Quiz:1:0:null:Quiz". The name and the display
		// name are URL-encoded, so a colon in either stays inside its field.
		return new StringBuffer().append(this.index).append(":").append(
				URLEncoder.encode(name)).append(":").append(this.status)
				.append(":").append(0).append(":").append(
						(String) null).append(":").append(URLEncoder.encode(getDisplayName()))
				.toString();
	}
	public void setOverrideName(String overrideName) {
		this.overrideName = overrideName;
	}
	
	/**
	 * A blank override falls back to the resource's own name.
	 */
	public String getDisplayName() {
		if (!Utilities.isBlank(overrideName)) {
			return overrideName;
		} else {
			return this.name;
		}
	}

}
