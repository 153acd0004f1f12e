/*
 * Sends requests through RequestSender and gates them on a shared session. While the session is
 * marked invalid and no unknown error is recorded, every request other than command 2001 is queued
 * in pendingRequests. A reply with code 2 marks the session invalid, queues its request and calls
 * requestSessionId. The 2001 reply then either stores a session id and resends the queue in
 * insertion order, or fails the whole queue with its code. Successful replies to other commands
 * are turned into typed results by command before they reach the listener.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.nd.dianjin.webservice.WebServiceListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {

    /**
     * Shared by all helpers: while this is true, a further 2001 send is dropped, and its listener
     * never hears back.
     */
    static boolean sessionRequesting = false;
    private static boolean sessionValid = true;
    /**
     * While this is true, every request skips the session gate and is sent at once.
     */
    static boolean unknownErrorOccurred = false;
    /**
     * Counted per instance. requestSessionId sends through this same helper, so its replies come
     * back here.
     */
    private byte retryCount = 0;

    public static void resetSessionValid() {
        sessionValid = true;
    }

    public <T extends Object> void send(Context context, BaseRequest request,
                                        WebServiceListener<T> listener) {
        Logger.debug("RequestHelper",
                "act=" + request.getCommand() + "---unKonwError=" + unknownErrorOccurred + "----sessionIsValid"
                + sessionValid);
        if (!(request.getCommand() == 2001 ||
                unknownErrorOccurred ||
                sessionValid)) {
            Logger.debug("RequestHelper", "conditionalMonitor的else");
            pendingRequests.put(request, listener);
        }
        else {
            if (request.getCommand() == 2001) {
                if (!sessionRequesting) {
                    Encryptor.generateKey(24);
                    sendToServer(context, request, listener);
                    sessionRequesting = true;
                }
            }
            else {
                Logger.debug("threadid", "conditionalMonitor--threadid--->"
                        + Thread.currentThread().getId() + "act=" + request.getCommand());
                sendToServer(context, request, listener);
            }

        }
    }

    private <T extends Object> void sendToServer(Context context, BaseRequest request,
                                                 WebServiceListener<T> listener) {
        Logger.debug("threadid", "requestServer--threadid--->" + Thread.currentThread().getId() + "act="
                + request.getCommand());
        // The handler carries this helper, the request and the listener, so the reply returns to
        // this instance.
        RequestSender.send(context, request, new RequestHelperHandler(this, context, request,
                listener));
    }

    <T extends Object> void handleSessionResponse(Context context, Message msg, BaseRequest request) {
        try {

            // 1001: store the returned public key and ask for a session id again
            if (msg.arg2 == 1001) {

                // Replies one to five each store the key and ask again. The sixth resets the
                // counter and sends nothing, which leaves the queue waiting.
                if (retryCount < 5) {
                    savePublicKey(context, msg);
                    requestSessionId(context);
                    retryCount++;
                }
                else {
                    retryCount = 0;
                }

            }
            else if (msg.arg2 == 0) {
                sessionValid = true;
                JSONObject json = new JSONObject((String) msg.obj);
                // The id is copied into a zero-padded 32-byte buffer. An id longer than 32 bytes
                // makes arraycopy throw, and the catch below logs it.
                byte[] sessionId = new byte[32];
                String responseId = json.optString("sessionid");
                System.arraycopy(responseId.getBytes(), 0, sessionId, 0,
                        responseId.getBytes().length);
                ConfigManager.setSessionId(sessionId);
                
                // Queued requests are resent in the order in which they were first queued.
                for (Map.Entry<BaseRequest, WebServiceListener<?>> kv : pendingRequests
                        .entrySet()) {
                    sendToServer(context, kv.getKey(), kv.getValue());
                }
                pendingRequests.clear();

            }
            else {

                // Later sends now skip the gate, and each queued listener receives this code with
                // no result.
                unknownErrorOccurred = true;
                for (Map.Entry<BaseRequest, WebServiceListener<?>> kv : pendingRequests
                        .entrySet()) {
                    WebServiceListener<T> listener = (WebServiceListener<T>) kv
                            .getValue();
                    listener.onResponse(msg.arg2, null);
                }
                pendingRequests.clear();
            }
        }
        catch (Exception e) {
            Logger.error("RequestHelper", "handleSessionIdResponse Exception");
        }
    }

    /**
     * In a LinkedHashMap, queuing the same request object again keeps one entry in its first
     * position, holding the latest listener.
     */
    private static HashMap<BaseRequest, WebServiceListener<?>> pendingRequests = new LinkedHashMap<BaseRequest, WebServiceListener<?>>();

    private <T extends Object> void requestSessionId(Context context) {
        BaseRequest request = new ConfigManager(context);
        send(context, request, null);
    }

    /**
     * Stores the publickey field in the private preferences file publickey under the name key. A
     * body that fails to parse is logged, and nothing is stored.
     */
    private void savePublicKey(Context context, Message msg) {
        String pk = null;
        try {
            JSONObject json = new JSONObject((String) msg.obj);
            SharedPreferences config = context
                    .getSharedPreferences("publickey", 0);
            SharedPreferences.Editor editor = config.edit();
            pk = json.optString("publickey");
            editor.putString("key", pk);
            editor.commit();
        }
        catch (Exception e) {

            Logger.error("RequestHelper", "savePublicKey JSON Parse Error");
        }
    }

    @SuppressWarnings("unchecked")
    final <T extends Object> void handleResponse(Context context, BaseRequest request,
                                                 WebServiceListener<T> listener, Message msg) {
        if (msg.arg2 == 0) {
            // A missing or empty body gives the listener 0 with no result, and nothing is parsed.
            if ((msg.obj == null) || (msg.obj.equals(""))) {
                listener.onResponse(0, null);
                return;
            }

            dispatchResult(msg, listener);
        }
        else if (msg.arg2 == 2) {
            // Later sends queue behind this request until the session reply arrives.
            sessionValid = false;
            pendingRequests.put(request, listener);

            requestSessionId(context);

        }
        else {
            if (listener != null) {

                listener.onResponse(msg.arg2, null);
            }
            else {
                Logger.error("RequestHelper",
                        "Except GET_SESSIONID handle");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Object> void dispatchResult(Message msg, WebServiceListener<T> listener) {
        // arg1 is the command. Bodies for 7, 2003 and 2004 are decimal strings turned into an
        // Integer, so "42" gives 42.
        switch (msg.arg1) {
            case 7: {
                String uidStr = (String) msg.obj;
                int uid = Integer.valueOf(uidStr);
                listener.onResponse(0, (T) Integer.valueOf(uid));
                break;
            }
            case 2002:
                listener.onResponse(0, (T) msg.obj);
                break;
            case 2003: {
                String install = (String) msg.obj;
                int installFlag = Integer.valueOf(install);
                listener.onResponse(0, (T) Integer.valueOf(installFlag));
                break;
            }
            case 2004: {
                String resultCodeStr = (String) msg.obj;
                int resultCode = Integer.valueOf(resultCodeStr);
                listener.onResponse(0, (T) Integer.valueOf(resultCode));
                break;
            }
            // A body of {"balance":"12.5"} gives 12.5. A parse failure passes null to the
            // listener.
            case 2005:
                Float balance = null;
                try {
                    JSONObject balanceJB = new JSONObject((String) msg.obj);
                    String balanceStr = balanceJB.optString("balance");
                    balance = new Float(balanceStr);
                }
                catch (Exception e) {
                    Logger.error("RequestHelper",
                            "getBalance JSON Parse Error");
                }
                listener.onResponse(0, (T) balance);
                break;
            // The action field is parsed as an integer. A parse failure passes null to the
            // listener.
            case 2006:
                String actionStr;
                Integer action = null;
                try {
                    JSONObject actionData = new JSONObject((String) msg.obj);
                    actionStr = actionData.optString("action");
                    action = new Integer(actionStr);
                }
                catch (Exception e) {
                    Logger.error("RequestHelper",
                            "Consumption JSON Parse Error");
                }
                listener.onResponse(0, (T) action);
                break;

            // On a JSONException the listener is not called, and the same holds for any command
            // not listed here.
            case 2008: {
                try {
                    listener
                            .onResponse(0, (T) AppInfo
                                    .parseResponseCode(new JSONObject((String) msg.obj)));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            }

            default:
                break;
        }

    }
}
