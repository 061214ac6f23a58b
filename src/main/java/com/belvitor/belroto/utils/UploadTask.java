/*
 * Runs an upload on whatever thread executes it. First it fetches authUrl and reads a JSON reply.
 * When that reply's status is 200, it takes a session id from the jsessionid field and POSTs
 * formFields as multipart/form-data to uploadUrl, sending the id as a JSESSIONID cookie. Fields
 * must be added before run. The LinkedHashMap writes the parts in insertion order, with String
 * values as text parts and UploadFile values as file parts. Listeners receive start and setStatus
 * at the beginning, then setMessage, advanceProgress during the file copy, and finally either
 * sendSnapshot with the server reply or finish with an error message.
 */
package com.belvitor.belroto.utils;

import com.belvitor.belroto.client.ui.UploadProgressCallback;
import com.belvitor.belroto.utils.json.JsonReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UploadTask implements Runnable {
    private Map formFields;
    private List listeners;
    private String uploadUrl;
    private String authUrl;

    /**
     * studentUsername is put before theFile, so the username part is written ahead of the file
     * part.
     */
    public UploadTask(byte[] bytes, String fileName, String uploadUrl, UploadProgressCallback listener, String studentUsername, String authUrl) {
        this(uploadUrl, listener, authUrl);
        formFields.put("studentUsername", studentUsername);
        formFields.put("theFile", new UploadFile(fileName, new ByteArrayInputStream(bytes)));
    }

    public UploadTask(String uploadUrl, UploadProgressCallback listener, String authUrl) {
        this.uploadUrl = uploadUrl;
        this.authUrl = authUrl;
        listeners = new ArrayList();
        listeners.add(listener);
        formFields = new LinkedHashMap();
    }

    /**
     * Returns this for chaining. Reusing a name replaces the earlier value, but the part keeps its
     * original position in the map's order.
     */
    public final UploadTask addField(String fieldName, String fieldValue) {
    	formFields.put(fieldName, fieldValue);
        return this;
    }

    public final UploadTask addFile(String fieldName, UploadFile fileWrapper) {
    	formFields.put(fieldName, fileWrapper);
        return this;
    }

    public final void run() {
    	try {
    		for (int i = 0; i < listeners.size(); ++i) {
    			((UploadProgressCallback)listeners.get(i)).start();
    		}

    		// authenticate
    		String status = "Authenticating....";
    		for (int i = 0; i < listeners.size(); ++i) {
    			((UploadProgressCallback)listeners.get(i)).setStatus(status);
    		}

    		URLConnection urlConn = null;

    		urlConn = new URL(authUrl).openConnection();
    		urlConn.setDoOutput(true);
    		urlConn.setDoInput(true);

            StringBuffer authInfo = new StringBuffer();
            // The whole auth reply is read into one string, with lines joined and no line breaks.
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

            String line = null;
            while ((line = reader.readLine()) != null) {
              authInfo.append(line);
            }
            String resp = authInfo.toString();

            JsonReader ro;
			String sessionId;
            // Any status other than 200 throws, and the outer catch turns that into notifyError.
            if ((ro=new JsonReader(resp)).getInt("status")== 200){
    			String cookieStr = ro.getString("jsessionid");
    			String prefix= "jsessionid=";
    			// Keeps the text after the prefix. For example, "jsessionid=ABC" gives indexOf 0
    			// plus 11, which yields "ABC".
    			sessionId = cookieStr.substring(cookieStr.indexOf(prefix)+prefix.length());
    		}
    		else{
				throw new IllegalStateException("Error while authenticating.");
    		}

    		reader.close();
    		// create a boundary string
    		String boundary = Long.toHexString(System.currentTimeMillis());
    		String success = "Uploading.. Please wait...";
    		notifyStatus(success);

    		urlConn = new URL(uploadUrl).openConnection();
    		urlConn.setDoOutput(true);
    		urlConn.setDoInput(true);
			// The session id is URL-encoded before it goes into the cookie header.
			urlConn.setRequestProperty("Cookie", "JSESSIONID=" + URLEncoder.encode(sessionId));

    		urlConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

    		PrintWriter out = null;
    		try {
    			urlConn.connect();

    			// write multipart
    			out = writeMultipart(boundary, urlConn.getOutputStream());

    			// check response
    			StringBuffer retBuffer = new StringBuffer();
    			// The reply is read only after the whole body has been written. Its lines are
    			// joined and later handed to sendSnapshot.
    			BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
    			while ((line = in.readLine()) != null) {
    				retBuffer.append(line);
    			}
    			in.close();

    			success = "Completed.";
    			notifyStatus(success);

    			// send the server response back on complete
    			notifyComplete(retBuffer.toString());
    		}
    		 finally {
    			// Runs even when reading the reply fails. Closing the writer also closes the
    			// connection's output stream.
    			if (out != null) out.close();
    		}
    	} catch(Exception ex) {
			// Auth, network or stream failures all end with the same finish message to every
			// listener.
			ex.printStackTrace();
    		notifyError("Failed. Please retry.");
    	}
    }

    private PrintWriter writeMultipart(String boundary, OutputStream output) throws IOException {
        // Autoflush affects only println, so every write here needs the explicit flush calls that
        // follow.
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, "UTF-8"), true);

        // send fields
        Iterator itr = formFields.entrySet().iterator();
        while(itr.hasNext()) {
        	Map.Entry e = (Map.Entry)itr.next();
        	writer.write("--" + boundary);
        	writer.write("\r\n");
	       	if(e.getValue() instanceof String){
	        	writer.write("Content-Disposition: form-data; name=\"" + (String)e.getKey() + "\"");
				writer.write("\r\n");
	        	writer.write("Content-Type: text/plain; charset=UTF-8");
				writer.write("\r\n");
	        	writer.write("\r\n");
	        	writer.write((String)e.getValue());
        	}
        	else
        		if(e.getValue() instanceof UploadFile){
        			UploadFile uploadFile = (UploadFile)e.getValue();
        			writer.write("Content-Disposition: form-data; name=\"" + (String)e.getKey() + "\"; filename=\"" + uploadFile.fileName + "\"");
    				writer.write("\r\n");
        			// Every file part is labelled image/jpg, whatever the file name is.
        			writer.write("Content-Type: image/jpg");
    				writer.write("\r\n");
        			writer.write("Content-Transfer-Encoding: binary");
    				writer.write("\r\n");
        			writer.write("\r\n");
        			// Flushing here puts the buffered headers on the stream before the raw file
        			// bytes. Without it, the headers would land after the content.
        			writer.flush();
        			// File bytes go straight to the raw stream, bypassing the UTF-8 writer. Copy
        			// progress reaches the listeners through the adapter.
        			NetImageUtils.copyStream(uploadFile.content, output, new UploadProgressAdapter(this));

        		}
        	// This CRLF ends each part's content before the next boundary line.
        	writer.write("\r\n");
        	writer.flush();

        }
        // The closing delimiter is the boundary with a trailing "--".
        writer.write("--"+boundary+"--");
		writer.write("\r\n");
        writer.flush();
        // The writer is returned so that run can close it after the reply is read.
        return writer;
    }

	public final void addListener(UploadProgressCallback l) {
		this.listeners.add(l);
	}

	/**
	 * Each delta is forwarded unchanged, so listeners must add the values up themselves.
	 */
	public final void notifyProgress(int progress) {
		for (int i = 0; i < listeners.size(); ++i) {
			((UploadProgressCallback)listeners.get(i)).advanceProgress(progress);
		}
	}

	/**
	 * Errors are reported through finish, while progress messages go through setMessage.
	 */
	private void notifyError(String errorMessage) {
		for (int i = 0; i < listeners.size(); ++i) {
			((UploadProgressCallback)listeners.get(i)).finish(errorMessage);
		}
	}

	private void notifyStatus(String status) {
		for (int i = 0; i < listeners.size(); ++i) {
			((UploadProgressCallback)listeners.get(i)).setMessage(status);
		}
	}

	/**
	 * sendSnapshot receives the server's reply body, with its lines joined.
	 */
	private void notifyComplete(String status) {
		for (int i = 0; i < listeners.size(); ++i) {
			((UploadProgressCallback)listeners.get(i)).sendSnapshot(status);
		}
	}
}
