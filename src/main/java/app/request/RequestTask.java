/*
 * Runs one HTTP request off the main thread and turns its outcome into alerts or subclass
 * callbacks. onPreExecute stamps the task with the current session version, choosing a new random
 * one for login handlers, then registers the request. doInBackground picks a RequestHelper call
 * from the URL, body and method strings in the params. onPostExecute, holding the shared request
 * lock, parses a 200 response into the XmlHandler and then either calls handleResponse or shows an
 * alert and calls onResult. Requests outside a small set of session-free paths are dropped when
 * the session key is empty or the session version changed after the task started.
 */
package app.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.connexion.RequestHelper;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.Sydelin.TorvetorGo.xml.DVRsCamerasListXmlHandler;
import com.Sydelin.TorvetorGo.xml.DisplayVideoViewXmlHandler;
import com.Sydelin.TorvetorGo.xml.EventsListXmlHandler;
import com.Sydelin.TorvetorGo.xml.LoginXmlHandler;
import com.Sydelin.TorvetorGo.xml.OperationsStatesListXmlHandler;
import com.Sydelin.TorvetorGo.xml.ParserHelper;
import com.Sydelin.TorvetorGo.xml.XmlHandler;

import activity.LogoutCallback;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * Subclasses implement handleResponse for successful results and may override onResult for
 * failures. The callback is reached through a weak reference, so it runs only if it still exists
 * when the result arrives.
 */
abstract public class RequestTask extends AsyncTask<String, String, ResponseBody> {

    /**
     * Filled by ParserHelper.parse on a 200 response. Its message, firstLanguageError,
     * visibleMessage and inStandardFault fields decide which alert, if any, is shown. It stays
     * null for tasks built with the payload constructor.
     */
    public XmlHandler handler;
    /**
     * Raw body for binary POSTs. When set, a POST goes through postBinary, or postBinaryWithQuery
     * for registration, instead of postXml.
     */
    public byte[] payload;
    /**
     * Session version captured in onPreExecute. If StaticDatas.sessionVersion later differs, both
     * doInBackground and onPostExecute treat the task as stale for non-exempt paths.
     */
    public int token = 0;
    public final WeakReference activityRef;
    /**
     * The execute parameters, kept for onPostExecute to re-check path and method: index 0 is the
     * URL, 1 the body or query, 2 the HTTP method.
     */
    public String[] args;

    public RequestTask(LogoutCallback context, XmlHandler handler) {
        this.activityRef = new WeakReference(context);
        this.handler = handler;
    }
    /**
     * With handler left null, onPostExecute skips every branch that needs a handler. Only the
     * cardpicture and registration POST branches or the final status-text alert can apply.
     */
    public RequestTask(LogoutCallback context, byte[] payload) {
        this.activityRef = new WeakReference(context);
        this.payload = payload;
    }

    /**
     * Receives a null response when the request produced nothing and the device is offline.
     */
    public void onResult(ResponseBody response) {
        // if result not handled in handleResponse method
    }
    /**
     * Reached for a 200 response whose parsed message is blank, or for cardpicture and
     * registration POSTs; for cardpicture the response may be null.
     */
    abstract public void handleResponse(ResponseBody response);

    @Override
    public final ResponseBody doInBackground(String... params) {
        String[] paramsArray = params;

        args = paramsArray;

        try {
            // without a current session only login, key, registration, program id and password e-mail requests may run
            if ((StaticDatas.sdKey == null || StaticDatas.sdKey.equals("") || token != StaticDatas.sessionVersion ) &&
                    !paramsArray[0].toLowerCase().contains("/ismac") &&
                        !paramsArray[0].toLowerCase().contains("/getpublickey") &&
                            !paramsArray[0].toLowerCase().contains("/login") &&
                                !paramsArray[0].toLowerCase().contains("/" + "TorveTorMobileAppRegistration".toLowerCase()) &&
                                !paramsArray[0].toLowerCase().contains("/" + "EmailPassword".toLowerCase()) &&
                                    !paramsArray[0].toLowerCase().contains("/" + "ConnectedProgramUUID".toLowerCase())) {
                // onPostExecute repeats this test, so a dropped request still increments
                // failureCount but triggers no alert or callback.
                Log.d("", "");
                return null;
            }
            // A registration POST sends the payload with paramsArray[1] as query string. Without a
            // payload it falls through to the final return null.
            boolean isRegistrationRequest = paramsArray[0].toLowerCase().contains("/" + "TorveTorMobileAppRegistration".toLowerCase());
            if (isRegistrationRequest && paramsArray[2].equalsIgnoreCase("POST")) {
                if (payload != null) {
                    return RequestHelper.postBinaryWithQuery(paramsArray[0], payload, paramsArray[1]);
                }
            } else {
                // Checked first, so a call such as execute(url, "GET") returns before index 2 is
                // read.
                if (paramsArray[1] != null && paramsArray[1].equalsIgnoreCase("GET")) {
                    return RequestHelper.get(paramsArray[0], paramsArray[1]);
                }
                if (paramsArray[2] != null && paramsArray[2].equalsIgnoreCase("GET")) {
                    return RequestHelper.get(paramsArray[0], paramsArray[1]);
                }
                // A POST with a payload sends the bytes; otherwise paramsArray[1] is posted as an
                // XML body.
                if (paramsArray[2] != null && paramsArray[2].equalsIgnoreCase("POST")) {
                    if (payload != null) {
                        // binary payload
                        return RequestHelper.postBinary(paramsArray[0], payload);
                    }
                    return RequestHelper.postXml(paramsArray[0], paramsArray[1]);
                }
                if (paramsArray[2] != null && paramsArray[2].equalsIgnoreCase("PUT")) {
                    return RequestHelper.put(paramsArray[0], paramsArray[1]);
                }
                if (paramsArray[2] != null && paramsArray[2].equalsIgnoreCase("DELETE")) {
                    // DELETE sends no body, so paramsArray[1] is not used.
                    return RequestHelper.delete(paramsArray[0]);
                }
            }

        } catch (Exception e) {
            // Any exception is only logged and the task returns null, the same as an unrecognized
            // method.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public final void onPostExecute(ResponseBody response) {
        // Runs before any early return, so every finished task reports to updateProgress once.
        StaticDatas.updateProgress(-1);

        // Each path out of this method releases the lock exactly once: the stale-session return,
        // the finally block, or the else branch for a collected activity.
        StaticDatas.requestLock.lock();


        try {

            // Incremented for every result and reset to 0 only on a 200 response with a handler,
            // or after a cardpicture or registration POST. It therefore counts consecutive results
            // without such a reset.
            StaticDatas.failureCount++;

            // without a current session only login, key, registration, program id and password e-mail requests are handled
            if ((StaticDatas.sdKey == null || StaticDatas.sdKey.equals("") || token != StaticDatas.sessionVersion ) &&
                    !args[0].toLowerCase().contains("/ismac") &&
                        !args[0].toLowerCase().contains("/getpublickey") &&
                            !args[0].toLowerCase().contains("/login") &&
                                !args[0].toLowerCase().contains("/" + "TorveTorMobileAppRegistration".toLowerCase()) &&
                                !args[0].toLowerCase().contains("/" + "EmailPassword".toLowerCase()) &&
                                    !args[0].toLowerCase().contains("/" + "ConnectedProgramUUID".toLowerCase())){
                StaticDatas.requestLock.unlock();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The activity may have been collected since the task started; then no alert or callback
        // runs and only the lock is released.
        LogoutCallback connectedActivity = (LogoutCallback) activityRef.get();

        if (connectedActivity != null) {
            try {
                // Example: after six results in a row with no reset, failureCount is 6, which
                // exceeds 5. On an HTTPS server the MainActivity lock state is then set.
                if (StaticDatas.failureCount > 5) {
                    if (StaticDatas.currentServer != null && StaticDatas.currentServer.https) {
                        ((MainActivity) connectedActivity).handleLockState(true);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (connectedActivity != null) {
            try {
                if (handler != null && response == null) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) connectedActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Any active network counts as online; a null from getActiveNetworkInfo means
                    // no connection.
                    boolean isOnline = connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null;

                    if (!isOnline) {
                        Utils.showAlert(connectedActivity, "", connectedActivity.getString(R.string.error_offline));

                        onResult(response);
                    } else if (!(
                            handler.getClass() == EventsListXmlHandler.class ||
                                    handler.getClass() == OperationsStatesListXmlHandler.class ||
                                    handler.getClass() == DisplayVideoViewXmlHandler.class ||
                                    (
                                            handler.getClass() == DVRsCamerasListXmlHandler.class &&
                                                    !((DVRsCamerasListXmlHandler)handler).initialized
                                    )
                    )) {
                        // Shown for every handler except the events, operation-states and
                        // video-view ones, and except a DVR/camera list handler that is not yet
                        // initialized. An initialized DVR/camera list handler still gets this
                        // alert.
                        Utils.showAlert(connectedActivity, "", connectedActivity.getString(2131755326));

                        onResult(response);
                    } else {
                        // In the silent cases neither an alert nor onResult follows.
                        Log.d("", "");
                    }
                }


                // Checked before the status code, so a handler already flagged inStandardFault
                // alerts with the raw content and no callback runs, whatever the code.
                if (
                        handler != null &&
                                response != null &&
                                handler.inStandardFault) {
                    Utils.showAlert(connectedActivity, "", response.content);
                } else if (handler != null && response != null && response.code == 200) {
                    StaticDatas.failureCount = 0;

                    // Fills the handler's message, language error and visibility fields that the
                    // chain below tests in order; the first match wins.
                    ParserHelper.parse(response, handler);

                    String errorMessage = handler.message;

                    // Upper-cased before matching, unlike the case-sensitive checks below. This
                    // case calls onResult with no alert.
                    if (errorMessage.toUpperCase().contains("SMARTLINK_INVALID_STATUSID")) {
                        onResult(response);
                    } else if (handler.firstLanguageError != null && !handler.firstLanguageError.equals("")
                            && handler.visibleMessage.equalsIgnoreCase("1")) {
                        // A server-provided message takes priority over the code-based matches
                        // below, but only when visibleMessage is "1".
                        Utils.showAlert(connectedActivity, "", handler.firstLanguageError);
                        onResult(response);
                    } else if (errorMessage.contains("SMARTLINK_INVALID_LOGIN")) {
                        Utils.showAlert(connectedActivity, "", connectedActivity.getString(R.string.invalid_username));
                        onResult(response);
                    } else if (errorMessage.contains("SMARTLINK_INVALID_LOGINNAME")) {
                        Utils.showAlert(connectedActivity, "", connectedActivity.getString(R.string.invalid_login_name));
                        onResult(response);
                    } else if (errorMessage.contains("SMARTLINK_INVALID_PASSWORD")) {
                        Utils.showAlert(connectedActivity, "", connectedActivity.getString(R.string.invalid_password));
                        onResult(response);
                    } else if (errorMessage.contains("SMARTLINK_NO_SERVER_CONNECTION")) {
                        Utils.showAlert(connectedActivity, "", connectedActivity.getString(R.string.no_serverconnection));
                        onResult(response);

                        // Connection and network errors, an unknown web SDK id and error code 97
                        // also set the lock state when the server uses HTTPS.
                        if (StaticDatas.currentServer != null && StaticDatas.currentServer.https) {
                            ((MainActivity) connectedActivity).handleLockState(true);
                        }
                    } else if (errorMessage.contains("SMARTLINK_NETWORK_ERROR")) {
                        Utils.showAlert(connectedActivity, "", connectedActivity.getString(R.string.network_error));
                        onResult(response);

                        if (StaticDatas.currentServer != null && StaticDatas.currentServer.https) {
                            ((MainActivity) connectedActivity).handleLockState(true);
                        }
                    } else if (errorMessage.contains("SMARTLINK_SITE_NOT_CONNECTED")) {
                        Utils.showAlert(connectedActivity, "", connectedActivity.getString(R.string.site_not_connected_yet));
                        onResult(response);
                    } else if (errorMessage.contains("SMARTLINK_REACH_MAXIMUM_CONNECTION")) {
                        Utils.showAlert(connectedActivity, "", connectedActivity.getString(R.string.max_ems_user_reached));
                        onResult(response);
                    } else if (errorMessage.contains("SMARTLINK_UNKNOWN_WEB_SDK_ID")) {
                        // No alert for this code, only onResult and the HTTPS lock state.
                        onResult(response);

                        if (StaticDatas.currentServer != null && StaticDatas.currentServer.https) {
                            ((MainActivity) connectedActivity).handleLockState(true);
                        }
                    } else if (errorMessage.contains("SMARTLINK_NO_PICTURE") ||
                            errorMessage.contains("Error Code = 70")) {
                        // A missing picture or error code 70 goes to onResult with no alert.
                        onResult(response);
                    } else if (errorMessage.contains("SMARTLINK_") &&
                            errorMessage.contains("Error Code = 97")) {

                        // Must stay before the generic "Error Code =" branch; otherwise code 97
                        // would alert there without setting the lock state.
                        Utils.showAlert(connectedActivity, "", errorMessage);
                        onResult(response);

                        if (StaticDatas.currentServer != null && StaticDatas.currentServer.https) {
                            ((MainActivity) connectedActivity).handleLockState(true);
                        }
                    } else if (errorMessage.contains("SMARTLINK_") &&
                            errorMessage.contains("Error Code =")) {

                        Utils.showAlert(connectedActivity, "", errorMessage);
                        onResult(response);
                    } else if (response.content.contains("StandardFault")) {
                        // A StandardFault on a login URL whose message contains "Error code = 33"
                        // gets the locked-account title and text instead of the raw message.
                        if (args != null && args.length > 0 && args[0].toLowerCase().contains("login") && errorMessage.contains("Error code = 33")) {

                            Utils.showAlert(connectedActivity, connectedActivity.getString(R.string.locked_account),
                                    connectedActivity.getString(R.string.max_attempt_exceeded));
                        } else {
                            Utils.showAlert(connectedActivity, "", errorMessage);
                        }
                        onResult(response);
                    } else if (errorMessage.trim().isEmpty()) {
                        // Only a blank parsed message leads to handleResponse here; any other
                        // message ends in an alert or onResult.
                        handleResponse(response);
                    } else {
                        Utils.showAlert(connectedActivity, "", errorMessage);
                        onResult(response);
                    }
                } else if (args[0].toLowerCase().contains("cardpicture") &&
                        args[2].equalsIgnoreCase("POST")) {
                    // Reached when the handler is null or the response is not a 200. A cardpicture
                    // POST goes to handleResponse whatever the status, even with a null response.
                    handleResponse(response);
                    StaticDatas.failureCount = 0;
                } else if (response != null &&
                        args[0].toLowerCase().contains("TorveTorMobileAppRegistration".toLowerCase()) &&
                        args[2].equalsIgnoreCase("POST")) {
                    handleResponse(response);
                    StaticDatas.failureCount = 0;
                } else if (handler != null && (response != null && response.code == 400)) {
                    // The base text comes from a resource id written as a literal. 400 and 404
                    // append their code; other non-200 codes show the content and status text
                    // instead.
                    Utils.showAlert(connectedActivity, "", connectedActivity.getString(2131755332) + " (Error 400)");

                    onResult(response);
                } else if (handler != null && (response != null && response.code == 404)) {
                    Utils.showAlert(connectedActivity, "", connectedActivity.getString(2131755332) + " (Error 404)");

                    onResult(response);
                } else if (handler != null && response != null && response.code != 200) {

                    Utils.showAlert(connectedActivity, "", response.content + " (" + response.getStatusText() + ")");

                    onResult(response);
                } else if (response != null) {
                    // Reached by a handlerless task with a non-null response of any status,
                    // including 200, outside the cardpicture and registration POSTs.
                    Utils.showAlert(connectedActivity, "", connectedActivity.getString(2131755332) + " : " +  response.getStatusText());

                    onResult(response);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Releases the lock even if a callback or alert throws.
                StaticDatas.requestLock.unlock();
            }
        } else {
            StaticDatas.requestLock.unlock();
        }


    }

    @Override
    public final void onPreExecute() {
        try {
            // A login starts a new session version from 0 to 999, so pending tasks from before it
            // fail the token check unless their path is exempt. Example: old tasks hold 412, login
            // sets 87, and their results are dropped.
            if (handler != null && handler.getClass() == LoginXmlHandler.class) {
                Random rand = new Random();

                StaticDatas.sessionVersion = rand.nextInt(1000);
            }

            // Set on the main thread before doInBackground runs, so both later checks compare
            // against this value.
            token = StaticDatas.sessionVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Still runs if choosing the token threw, so every started task is registered.
        StaticDatas.beginRequest(handler, payload);
    }

}
