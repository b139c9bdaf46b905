/*
 * Collects the customer key, class name, method name, device name and error text for one error
 * report. Each starts as an empty string.
 */
package com.mm.interfacelayer.KBModels;

/**
 * Does not implement Serializable, unlike the other beans here, so Java object serialization
 * rejects it. Its fields are public as well as having getters and setters, so code may set them
 * directly.
 */
public class ErrorLog {

    public String CustomerKey = "";
    public String ClassName="";
    public String MethodName = "";
    public String DeviceName = "";
    public String Error="";

    public String getClassName() {
        return ClassName;
    }

    public String getCustomerKey() {
        return CustomerKey;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getError() {
        return Error;
    }

    public String getMethodName() {
        return MethodName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public void setCustomerKey(String customerKey) {
        CustomerKey = customerKey;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setError(String error) {
        Error = error;
    }

    public void setMethodName(String methodName) {
        MethodName = methodName;
    }
}
