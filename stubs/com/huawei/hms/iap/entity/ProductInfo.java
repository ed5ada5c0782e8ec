/*
 * Stand-in for the HMS IAP product (com.huawei.hms.iap.entity), one catalog entry of the stand-in
 * store; it holds no subscription periods.
 */
package com.huawei.hms.iap.entity;

/**
 * Immutable catalog entry whose getters return the constructor's values.
 */
public class ProductInfo {
    private final String productId;
    private final int priceType;
    private final String price;
    private final long microsPrice;
    private final String currency;
    private final String productName;
    private final String productDesc;

    public ProductInfo(String productId, int priceType, String price, long microsPrice, String currency,
                       String productName, String productDesc) {
        this.productId = productId;
        this.priceType = priceType;
        this.price = price;
        this.microsPrice = microsPrice;
        this.currency = currency;
        this.productName = productName;
        this.productDesc = productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPrice() {
        return price;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    /**
     * Always null here, unlike HMS IAP, which gives a subscription product's period.
     */
    public String getSubPeriod() {
        return null;
    }

    public int getSubSpecialPeriodCycles() {
        return 0;
    }
}
