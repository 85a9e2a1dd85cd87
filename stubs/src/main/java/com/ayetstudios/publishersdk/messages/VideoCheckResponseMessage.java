// Stand-in for the ayeT-Studios publisher SDK (not served): the server's answer to a video check (no field is read).
package com.ayetstudios.publishersdk.messages;

public class VideoCheckResponseMessage {
}
