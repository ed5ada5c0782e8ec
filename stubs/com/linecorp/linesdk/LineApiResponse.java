// Stand-in for the LINE SDK's LineApiResponse (the SDK is not served here): succeeded when it
// carries data.
package com.linecorp.linesdk;

public class LineApiResponse<R> {

    private final R responseData;

    public LineApiResponse(R responseData) {
        this.responseData = responseData;
    }

    public boolean isSuccess() {
        return responseData != null;
    }

    public R getResponseData() {
        return responseData;
    }
}
