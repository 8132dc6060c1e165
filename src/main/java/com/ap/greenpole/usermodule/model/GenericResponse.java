/*
 * Wraps every API answer in a status code, a message and a typed payload, all fixed at
 * construction; the tests expect status "00" on success and "01" for an unknown caller.
 */
package com.ap.greenpole.usermodule.model;

public class GenericResponse<T> {

    String status;

    String message;

    T data;

    public GenericResponse(String status, String message, T data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
