package com.zalterix.model.api;

/** Base of every API answer; error answers carry a status code and a message. */
public class ApiResponse {
    public int statusCode;
    public String message;
}
