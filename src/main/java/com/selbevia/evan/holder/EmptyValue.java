package com.selbevia.evan.holder;

//空数据
public class EmptyValue {
}
