/*
 * Base reply carrying the status code and message, extended by the specific response types.
 */
package com.zalterix.model.api;

public class ApiResponse {
    public int statusCode;
    public String message;
}
