/*
 * Receives the outcome of one sent request on a Handler and routes it back to the RequestHelper
 * that sent it. arg1 carries the command and arg2 the server code. A completed reply clears the
 * unknown-error flag, then goes to session handling for command 2001 or to handleResponse for any
 * other command. A cancelled outcome gives -2 to the listener and any other outcome gives -1, when
 * a listener exists.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.webservice.WebServiceListener;

class RequestHelperHandler extends Handler {

    final RequestHelper requestHelper;
    private final Context context;
    private final BaseRequest request;
    private final WebServiceListener listener;

    RequestHelperHandler(
            RequestHelper requestHelper,
            Context context,
            BaseRequest request,
            WebServiceListener listener) {
        this.requestHelper = requestHelper;

        this.context = context;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.debug("RequestHelper", "Message的handlemessage方法---msg.what" + msg.what);
        int act = msg.arg1;
        if (msg.what == BusinessProcess.COMPLETED) {
            // Any completed reply, even one with an error code, restores the session gate.
            RequestHelper.unknownErrorOccurred = false;
            if (act == 2001) {
                RequestHelper.sessionRequesting = false;

                requestHelper.handleSessionResponse(context, msg, request);
            }
            else {

                requestHelper.handleResponse(context, request, listener, msg);
            }
        }
        else if (msg.what == BusinessProcess.CANCELLED) {
            Logger.debug("11111", "msg.what == BusinessProcess.CANCELLED");
            // A cancelled session request, which has no listener, lets a new one go out.
            if (act == 2001) {
                RequestHelper.sessionRequesting = false;
            }
            if (listener != null) {
                listener.onResponse(-2, null);
            }
        }
        else {
            if (listener != null) {
                Logger.warn("RequestHelper", "Unknown act");
                listener.onResponse(-1, null);
            }
            // An unknown outcome lets later sends skip the session gate and frees the next 2001
            // send.
            RequestHelper.unknownErrorOccurred = true;
            RequestHelper.sessionRequesting = false;
        }
    }

}
