/*
 * The fields are filled by whatever parses the reply; headers starts as an empty map.
 */
package app.tasks2;

import java.util.HashMap;

/** One RTSP reply: its status line and code, headers by lower-case name, and the body text. */
public class RtspResponse {

    public String statusLine;
    public int code;
    public HashMap<String, String> headers = new HashMap<>();
    public String body;
}
