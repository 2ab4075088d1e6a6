package com.telrano.touch.entity;

/**
 * Response wrapper whose result is the server's message.
 */
public class BindBean {

    private String result;
    private int status;

    public String getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }
}
