/*
 * Parses a GetStudentQuizList message into a ClientInfo and defers the UI update to the event
 * thread through a ComponentUpdateTask. The tokens are a first name, the student name, email, an
 * integer status and then participants read by the base class's parseParticipants.
 */
package com.belvitor.belroto.client.command.supervisor;

import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.client.ClientInfo;
import com.belvitor.belroto.client.command.common.ParticipantParser;
import com.belvitor.belroto.message.ResourceMessage;
import com.belvitor.belroto.utils.WindowUtils;

import java.util.StringTokenizer;
import java.util.Vector;

public class StudentQuizListMessageHandler extends ParticipantParser {
	Supervisor supervisor;
	
	public StudentQuizListMessageHandler(Supervisor supervisor) {
		this.supervisor = supervisor;
	}
	
 	/**
	 * Processes the GetStudentQuizList action.
	 *
	 * @param tokens the message tokens
	 */
	public void processGetStudentQuizList(StringTokenizer tokens) {
	    Vector participants = new Vector();
		String temp  = tokens.nextToken();
		String name  = tokens.nextToken();
		String email = tokens.nextToken();
        int status = Integer.parseInt(tokens.nextToken());
		ClientInfo info = new ClientInfo();
		info.setName(name);
		info.setEmail(email);
		info.setStatus(status);
		info.setItems(parseParticipants(tokens));
		// The student name becomes the message's first name and the first token becomes its
		// second.
		ResourceMessage	message = new ResourceMessage(name, temp, "");
		WindowUtils.runOnEventThread(new ComponentUpdateTask(this, message, name, info));
		
	}
		
}
