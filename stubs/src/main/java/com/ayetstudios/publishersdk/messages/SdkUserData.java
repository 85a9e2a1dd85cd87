// Stand-in for the ayeT-Studios publisher SDK (not served): the server's answer to a user data request.
package com.ayetstudios.publishersdk.messages;

public class SdkUserData {

	public String status;

	public String getStatus() { return status; }
}
