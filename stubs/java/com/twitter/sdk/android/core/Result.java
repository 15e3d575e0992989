// Stand-in for Twitter Kit 3.x: com.twitter.sdk.android.core.Result.
// The SDK's response field is a retrofit2.Response; Retrofit is not on this build's path, so the
// nested Response below carries the members callers use (code, isSuccessful).
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;
    public final Response response;

    public Result(T data, Response response) {
        this.data = data;
        this.response = response;
    }

    public static class Response {
        private final int code;

        public Response(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }

        public boolean isSuccessful() {
            return code >= 200 && code < 300;
        }
    }
}
