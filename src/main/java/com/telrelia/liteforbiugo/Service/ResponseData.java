package com.telrelia.liteforbiugo.Service;

/**
 * The effect API's answer: its payload under "data".
 */
public class ResponseData<T> {
    private T data;

    public T getData() {
        return data;
    }
}
