/*
 * A Serializable event that pairs a string id with a typed payload; both setters return the same
 * instance so calls can be chained.
 */
package com.selbevia.midunovel.common.beans;

import java.io.Serializable;

public class MessageEvent<T> implements Serializable {

    private T data;
    private String id;

    public T getData() {
        return data;
    }

    public MessageEvent setData(T data) {
        this.data = data;
        return this;
    }

    public String getId() {
        return id;
    }

    public MessageEvent<T> setId(String id) {
        this.id = id;
        return this;
    }
}
