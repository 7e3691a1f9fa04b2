/*
 * Sends one SOAP 1.1 request with ksoap2 and returns the response body, or null when the call
 * fails. Parameters are added as properties in the map's order. The SOAPAction is built from
 * namespace, servicePath and method, and request and response are logged together.
 */
package com.sydatro.forestrygis.net;

import com.zenlenix.util.Logger;

import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapClient {

    public static SoapObject callWebService(String endPoint, String method, RequestParams params, String servicePath, String namespace) {
        HttpTransportSE httpTranSE;
        try {
            // 3000 is the ksoap2 transport timeout in milliseconds.
            httpTranSE = new HttpTransportSE(endPoint, 3000);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            return null;
        }

        SoapObject soapObject = new SoapObject(namespace, method);

        // params must be non-null, since this loop runs outside any try.
        for (Map.Entry<String, Object> obj : params.getParamsList().entrySet()) {
            soapObject.addProperty(obj.getKey(), obj.getValue());
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(soapObject);
        // dotNet makes ksoap2 encode the request in the style that .NET services expect.
        envelope.dotNet = true;

        SoapObject result = null;
        httpTranSE.debug = false;
        try {
            httpTranSE.call(namespace + servicePath + "/" + method, envelope);
            if (envelope.getResponse() == null) {
                return null;
            } else {
                result = (SoapObject) envelope.bodyIn;
            }
            Logger.logError("ksoap", params.toLog() + "^^^^^" + envelope.bodyIn.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("ksoap", params.toLog() + "^^^^^Catch:" + e.toString());
        } finally {
            // Returning from finally discards any exception, so a failure before result is set
            // yields null, while one thrown by the log call after that point still returns the
            // body.
            return result;
        }
    }

}
