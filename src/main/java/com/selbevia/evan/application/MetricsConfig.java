package com.selbevia.evan.application;

import android.support.annotation.Nullable;

import com.norvarel.framework.http.napi.response.d;
import com.norvarel.framework.http.napi.j;
import com.norvarel.platform.datatracker.c_2;
import com.norvarel.platform.datatracker.e;
import com.norvarel.platform.datatracker.f;
import com.selbevia.evan.common.host.ApiHosts;

import java.util.Map;

public class MetricsConfig implements e {

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public String b() {
        return "Evan";
    }

    @Override
    public String c() {
        return null;
    }

    @Override
    public String d() {
        return "";
    }

    @Override
    public long e() {
        return System.currentTimeMillis();
    }

    @Override
    public String f() {
        return "";
    }

    @Override
    public String g() {
        return "http://metrics.example/report";
    }

    @Override
    public String h() {
        return ApiHosts.dddHost;
    }

    @Override
    public String i() {
        return "http://10.0.101.3:8887/report";
    }

    @Override
    public String j() {
        return "midu_metrics_log";
    }

    @Override
    public String k() {
        return "";
    }

    @Override
    public f l() {
        return new f() {
            @Override
            public int a() {
                return 20;
            }

            @Override
            public long b() {
                return 180;
            }

            @Override
            public int c() {
                return 20;
            }
        };
    }

    @Override
    public void a(String url, Map<String, String> params, String scope, c_2 callback) {
        j.a().a(url, params, scope, new d() {
            @Override
            public void onSuccess(@Nullable com.norvarel.framework.http.napi.e request, int statusCode, Object data) {
                handleSuccess(request, statusCode, (String) data);
            }

            public void handleSuccess(@Nullable com.norvarel.framework.http.napi.e request, int statusCode, String data) {
                if (callback != null) {
                    callback.a(statusCode, data);
                }
            }

            @Override
            public void onFailed(@Nullable com.norvarel.framework.http.napi.e request, String msg, Throwable throwable) {
                if (callback != null) {
                    callback.a(msg, throwable);
                }
            }

            @Override
            public void onCancel(@Nullable com.norvarel.framework.http.napi.e request) {
                if (callback != null) {
                    callback.a();
                }
            }
        });
    }
}
