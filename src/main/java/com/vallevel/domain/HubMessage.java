package com.vallevel.domain;

import com.google.gson.annotations.Expose;

/**
 * A call sent to the class hub over the socket: the method's name and its arguments.
 */
public class HubMessage {
    @Expose
    private String method;
    @Expose
    private String[] arguments;

    /**
     * setMethodName and setMethod both set method; the later call wins.
     */
    public void setMethodName(String method) {
        this.method = method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setArguments(String[] arguments) {
        this.arguments = arguments;
    }
}
