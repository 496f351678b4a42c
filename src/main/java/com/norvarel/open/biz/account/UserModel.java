package com.norvarel.open.biz.account;

/**
 * The signed-in account as the login host returns it.
 */
public class UserModel {
    private String token;
    private String memberId;

    public String getToken() {
        return token;
    }

    public String getMemberId() {
        return memberId;
    }
}
