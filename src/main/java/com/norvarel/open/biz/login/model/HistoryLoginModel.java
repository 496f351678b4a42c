package com.norvarel.open.biz.login.model;

/**
 * Reply to the login history request.
 */
public class HistoryLoginModel {
}
