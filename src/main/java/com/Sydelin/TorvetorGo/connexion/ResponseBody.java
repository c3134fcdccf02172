/*
 * Holds a reply's status code and body, and formats the code for alert texts.
 */
package com.Sydelin.TorvetorGo.connexion;

/**
 * One HTTP reply as RequestHelper reads it: the status code and the body text.
 */
public class ResponseBody {

    public int code;
    public String content;

    public ResponseBody(int code, String content) {
        this.code = code;
        this.content = content;
    }

    /**
     * The status as the alerts show it, in the same form as their "(Error 400)" texts.
     */
    public String getStatusText() {
        // For example, a code of 404 gives "Error 404"; the body is not used.
        return "Error " + code;
    }
}
