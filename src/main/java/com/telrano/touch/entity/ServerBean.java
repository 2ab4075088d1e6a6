package com.telrano.touch.entity;

/**
 * Response of the server-code lookup: the result is the client server's base address.
 */
public class ServerBean extends BindBean {
}
