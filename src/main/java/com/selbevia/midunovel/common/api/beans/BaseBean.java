/*
 * A Serializable base class for data beans whose toString returns the Gson JSON of the object's
 * fields.
 */
package com.selbevia.midunovel.common.api.beans;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 功能：数据实体基类
 */
public class BaseBean implements Serializable{

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
