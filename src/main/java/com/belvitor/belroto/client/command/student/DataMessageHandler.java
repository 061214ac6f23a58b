/*
 * Handles data messages for a student client. It writes decoded values onto the student's board as
 * properties or text, or opens a decoded URL there, and then returns focus to the student. The
 * constructor registers six part labels and indexes this class's own process methods by the text
 * after "process", so processData is keyed as Data. Every message resolves to the board's default
 * canvas, whatever its content.
 */
package com.belvitor.belroto.client.command.student;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Student;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.command.common.ClientHandle;
import com.belvitor.belroto.client.command.common.DataMessageHandlerBase;
import com.belvitor.belroto.client.command.common.HandlerContext;
import com.belvitor.belroto.message.ResourceMessage;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DataMessageHandler extends DataMessageHandlerBase implements ResourceMarker {

    private Student student;
    private Hashtable methods;

    public DataMessageHandler(Student student) {
        this.student = student;
        methods = new Hashtable();
        // addParts copies exactly six labels, so this list must keep at least six entries.
        String[] partsList = {"Data",  "SupervisorData", "Draw", "WebFormData", "PowerPointShare", "launchBrowserData"};
        addParts(partsList);
        try {
	        // getDeclaredMethods returns only methods declared in this class, not inherited ones,
	        // so a handler must be declared here with a name starting with process. Keys are
	        // case-sensitive: processlaunchBrowserData is keyed as launchBrowserData.
	        Method[] mthds = getClass().getDeclaredMethods();
	        for(int i = 0; i < mthds.length; i++) {
	        	String mname = mthds[i].getName();
	            if(mname.startsWith("process")) {
	                String handler = mname.substring("process".length());
	                methods.put(handler, mthds[i]);
	            }
	        }
        } catch(Throwable throwable2){
            // A reflection failure is only printed, and the handler is still constructed.
            System.err.println(throwable2);
        }
    }

    /**
     * Tokens are parameter name, sender and encoded value. A missing or undecodable value is
     * logged and leaves the value empty, and the empty value is still written as text.
     */
    public void processSupervisorData(StringTokenizer tokenizer) {
        String paramName = tokenizer.nextToken();
        String msgFrom = tokenizer.nextToken();
        String encparamValue = "";
        try
        {
            encparamValue = ClientSupport.decodeUrl(tokenizer
                .nextToken());
        }
        catch(Exception exception2)
        {
            ClientLog.getDelegate().println("Exception", exception2);
        }
        student.getBoard().setText(paramName, encparamValue);
        student.showStatus("");
        student.requestFocus();
    }

    /**
     * Uses the same token layout as processSupervisorData, but the decoded value is set as a board
     * property rather than as text.
     */
    public void processData(StringTokenizer tokenizer) {
        String paramName = tokenizer.nextToken();
        String from = tokenizer.nextToken();
        String encValueStr = "";
        try
        {
            encValueStr = ClientSupport.decodeUrl(tokenizer
                .nextToken());
        }
        catch(Exception exception2)
        {
            ClientLog.getDelegate().println("Exception", exception2);
        }

        WorkScreen workScreen = student.getBoard();
        // In debug mode only, a decoded value of exactly outofmemoryerror throws an
        // OutOfMemoryError before the property is set.
        if(student.isDebug() && encValueStr.equals("outofmemoryerror"))
            throw new OutOfMemoryError("Out of Memory Error simulation .. ");
        workScreen.setProperty(paramName, encValueStr);
        student.requestFocus();
    }

    /**
     * Here the third token is read outside the try, so a missing URL throws. Only a decoding
     * failure is logged, and the undecoded text is then shown.
     */
    public void processlaunchBrowserData(StringTokenizer tokenizer) {
        String msgType = tokenizer.nextToken();
        String msgFrom = tokenizer.nextToken();
        String encun = tokenizer.nextToken();
        try
        {
            encun = ClientSupport.decodeUrl(encun);
        }
        catch(Exception ex)
        {
            ClientLog.getDelegate().println("Error", ex);
        }
        student.getBoard().showUrl(encun);
        student.requestFocus();
    }

    /**
     * Uses the same layout as processData without the debug check, and the decoded value becomes a
     * board property.
     */
    public void processSnapshotWhiteboard(StringTokenizer tokenizer) {
        String paramName = tokenizer.nextToken();
        String msgFrom = tokenizer.nextToken();
        String encparamValue = "";
        try
        {
            encparamValue = ClientSupport.decodeUrl(tokenizer
                .nextToken());
        }
        catch(Exception exception2)
        {
            ClientLog.getDelegate().println("Exception", exception2);
        }
        student.getBoard().setProperty(paramName, encparamValue);
        student.requestFocus();
    }

    @Override
    public final void onMessageComplete(){
        student.requestFocus();
    }

    @Override
    public final BfClient getClient() {
        return student;
    }

    @Override
    public final HandlerContext createContext(
        ResourceMessage itemMessage)
    {
        return contextOf(student.getBoard());
    }

    /**
     * Overrides the base lookup so every message resolves to the board's default canvas. A missing
     * canvas yields a null handle, but the board itself must exist.
     */
    @Override
    public final ClientHandle handle(ResourceMessage itemMessage) {
        return wrapClient(
            student.getBoard().getCanvas());
    }

}
