/*
 * Wraps one SOAP call: call() sends the stored request through SoapClient and turns the returned
 * SoapObject into a ServiceResult.
 */
package com.sydatro.forestrygis.net;

import org.ksoap2.serialization.SoapObject;

public class ServiceCaller {

    private String url;
    private String methodName;
    private RequestParams params;
    private SoapObject response;
    private String servicePath;
    private String namespace;

    public ServiceCaller(String url, String methodName, RequestParams params, String servicePath, String namespace) {
        this.url = url;
        this.methodName = methodName;
        this.params = params;
        this.servicePath = servicePath;
        this.namespace = namespace;
    }

    public ServiceResult call() {
        response = SoapClient.callWebService(url, methodName, params, servicePath, namespace);
        ServiceResult obj = new ServiceResult();
        if (response != null) {
            obj.success = true;
            // Reads the property named methodName plus "Result", so for method X the key is
            // XResult.
            obj.message = response.getProperty(methodName + "Result").toString();
        } else {
            obj.success = false;
            // A null response, which SoapClient returns on failed calls, becomes a fixed busy
            // message.
            obj.message = "系统繁忙，请稍后再试";
        }
        return obj;
    }
}
