/*
 * Stand-in for a Samsung IAP helper listener: IapHelper (the stand-in) calls it with the result of
 * a payment; the purchase is null unless the error code is 0.
 */
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

public interface OnPaymentListener {
    void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo);
}
