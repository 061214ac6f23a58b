/*
 * Holds one session record: event ID, student username, tutor name and ID, subject code, start and
 * end dates as strings, and session mode. The constructor stores its arguments in package-private
 * fields, and the getters return them unchanged.
 */
package com.belvitor.belroto.client;

public class SessionEntry
{
	int eventID, tutorID, subject;
	String startDate, endDate, sessionMode, username, tutorName;

	public String getStartDate()
	{
		return startDate;
	}

	public String getEndDate()
	{
		return endDate;
	}

	public String getSessionMode()
	{
		return sessionMode;
	}

	public int getTutorID()
	{
		return tutorID;
	}

	public int getEventID()
	{
		return eventID;
	}

	public int getSubject()
	{
		return subject;
	}

	public String getUsername()
	{
		return username;
	}

	public String getTutorName()
	{
		return tutorName;
	}

	/**
	 * The arguments do not follow the order of the field declarations. subject comes before
	 * tutorID, and both are ints, so swapping them still compiles.
	 */
	public SessionEntry( int eventID, String username, String tutorName, String startDate, String endDate, int subject, int tutorID, String sessionMode )
	{
		this.eventID = eventID;
		this.subject = subject;
		this.tutorID = tutorID;
		this.startDate = startDate;
		this.endDate = endDate;
		this.sessionMode = sessionMode;
		this.username = username;
		this.tutorName = tutorName;
	}

} // SessionEntry
