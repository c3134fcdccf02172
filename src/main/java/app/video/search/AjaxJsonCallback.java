/*
 * AjaxCallback typed for JSON replies and tagged with a kind at construction. When a request
 * completes, callback switches on kind, but no branch does anything.
 */
package app.video.search;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public final class AjaxJsonCallback extends AjaxCallback<JSONObject> {

    public final int kind;

    public AjaxJsonCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void callback(String url, JSONObject json, AjaxStatus status) {
        // The result is ignored for every kind
        switch (kind) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            default:
                break;
        }
    }
}
