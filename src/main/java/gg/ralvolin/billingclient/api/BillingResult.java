/*
 * Result pairing a response code with an optional debug message, built through a Builder whose
 * fields are copied into a new instance by build.
 */
package gg.ralvolin.billingclient.api;

public class BillingResult {
    private String mDebugMessage;
    private int mResponseCode;
    public String getDebugMessage() {
        return mDebugMessage;
    }
    public int getResponseCode() {
        return mResponseCode;
    }
    /**
     * Package-private, so only classes in this package create results this way.
     */
    static Builder newBuilder() {
        return new Builder();
    }
    public static class Builder {
        public BillingResult build() {
            BillingResult billingResult = new BillingResult();
            // Fields never set default to a null message and code 0.
            billingResult.mDebugMessage = this.mDebugMessage;
            billingResult.mResponseCode = this.mResponseCode;
            return billingResult;
        }
        private String mDebugMessage;

        private int mResponseCode;

        public Builder setDebugMessage(String debugMessage) {
            this.mDebugMessage = debugMessage;
            return this;
        }

        public Builder setResponseCode(int responseCode) {
            this.mResponseCode = responseCode;
            return this;
        }
    }

}
