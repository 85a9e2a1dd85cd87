// Stand-in for the ayeT-Studios publisher SDK (not served): the server's answer to a simple request.
package com.ayetstudios.publishersdk.messages;

public class SimpleResponseMessage {

	public String status;
	public String message;

	public String getStatus() { return status; }
	public String getMessage() { return message; }
}
