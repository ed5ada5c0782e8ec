package gg.ralvolin.billingclient.api;

import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase made from a Samsung purchase: the order id is Samsung's order id and the purchase token
 * is its purchase id, which is what consumeAsync hands back to the Samsung helper. Samsung gives
 * no signature, so it is empty.
 */
public class SamsungPurchase extends Purchase {

    public SamsungPurchase(PurchaseVo purchaseVo, String packageName) throws JSONException {
        super(toJson(purchaseVo, packageName), "");
    }

    private static String toJson(PurchaseVo purchaseVo, String packageName) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("orderId", purchaseVo.getOrderId());
        json.put("packageName", packageName);
        json.put("productId", purchaseVo.getItemId());
        json.put("purchaseToken", purchaseVo.getPurchaseId());
        json.put("developerPayload", purchaseVo.getPassThroughParam());
        return json.toString();
    }
}
