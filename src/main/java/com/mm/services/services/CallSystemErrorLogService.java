package com.mm.services.services;

import com.google.gson.Gson;
import com.mm.interfacelayer.KBModels.ErrorLog;
import com.mm.services.base.OkHttpServiceBase;

/**
 * Posts an error log to the server. It is sent on the side: the shared status keeps the outcome
 * of the call that failed, and a failed send is only printed.
 */
public class CallSystemErrorLogService extends OkHttpServiceBase {

    public void sendErrorLog(ErrorLog errorLog) {
        final String Path = "WMSDefault/seterrorlog";
        try {
            Gson gson = new Gson();
            String json = gson.toJson(errorLog);

            OkHttpServiceBase.Send(RequestMethod.POST, json, Path).close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
