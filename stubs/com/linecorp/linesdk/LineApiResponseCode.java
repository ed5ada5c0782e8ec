// Stand-in for the LINE SDK's LineApiResponseCode (the SDK is not served here): how a sign-in ended.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    SERVER_ERROR
}
