/*
 * Builder-style params for in-app messages that hold at most one category id; each
 * addInAppMessageCategoryToShow call replaces the previous one.
 */
package gg.ralvolin.billingclient.api;

public class InAppMessageParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int mInAppMessageCategoryId;

        private Builder() {}

        public Builder addInAppMessageCategoryToShow(int inAppMessageCategoryId) {
            mInAppMessageCategoryId = inAppMessageCategoryId;
            return this;
        }
        /**
         * Leaves the stored category id unchanged.
         */
        public Builder addAllInAppMessageCategoriesToShow() {
            return this;
        }
        /**
         * Returns a new Builder carrying the same category id, so further changes to this builder
         * do not affect it.
         */
        public Builder build() {
            Builder builder = new Builder();
            builder.mInAppMessageCategoryId = mInAppMessageCategoryId;
            return builder;
        }
    }
    /**
     * Category values that can be passed to addInAppMessageCategoryToShow.
     */
    public static class InAppMessageCategoryId {
        public static final int UNKNOWN_IN_APP_MESSAGE_CATEGORY_ID = 0;
        public static final int TRANSACTIONAL = 2;
    }
}
