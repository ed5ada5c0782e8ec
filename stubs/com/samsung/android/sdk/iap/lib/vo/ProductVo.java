/*
 * Stand-in for a Samsung product: IapHelper (the stand-in) fills it from a stand-in store catalog
 * entry, with the price in units of its currency.
 */
package com.samsung.android.sdk.iap.lib.vo;

/**
 * Filled by IapHelper; the price is catalog micros divided by one million, so 1990000 micros gives
 * 1.99.
 */
public class ProductVo {
    private final String mItemId;
    private final String mType;
    private final String mItemName;
    private final String mItemDesc;
    private final double mItemPrice;
    private final String mItemPriceString;
    private final String mCurrencyCode;

    public ProductVo(String itemId, String type, String itemName, String itemDesc, double itemPrice,
                     String itemPriceString, String currencyCode) {
        mItemId = itemId;
        mType = type;
        mItemName = itemName;
        mItemDesc = itemDesc;
        mItemPrice = itemPrice;
        mItemPriceString = itemPriceString;
        mCurrencyCode = currencyCode;
    }

    public String getItemId() {
        return mItemId;
    }

    public String getType() {
        return mType;
    }

    public String getItemName() {
        return mItemName;
    }

    public String getItemDesc() {
        return mItemDesc;
    }

    public double getItemPrice() {
        return mItemPrice;
    }

    public String getItemPriceString() {
        return mItemPriceString;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }
}
