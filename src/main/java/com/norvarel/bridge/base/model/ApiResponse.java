/*
 * Groups one nested result shape per bridge call as public-field holders with no behaviour;
 * UserInfo and OAuthData carry the account values pages read, and a new instance starts with null
 * strings and a zero loginMode.
 */
package com.norvarel.bridge.base.model;

/**
 * Results that the locale bridge's calls hand back to pages.
 */
public class ApiResponse {

    public static class WxInfo {
    }

    public static class ErrInfo {
    }

    public static class LoginInfo {
    }

    public static class LogoutInfo {
    }

    public static class BindPhoneInfo {
    }

    public static class ShareInfo {
    }

    public static class AppBuTokenData {
    }

    public static class PassportTokenData {
    }

    public static class OpenNativePageInfo {
    }

    public static class UserInfo {
        public String tk;
        public String tuid;
        public String oaid;
        public String token;
        public String memberId;
        public String mobile;
        public int loginMode;
    }

    public static class OAuthData {
        public String token;
        public String appId;
    }
}
