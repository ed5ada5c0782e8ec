/*
 * Stand-in: the shared store behind every store stand-in in stubs/ (now.gg, Amazon, ONE store,
 * Xiaomi, Samsung, Huawei). It is not a real store: the host fills its catalog, and each store
 * stand-in turns these entries into its own SDK's shapes. It answers unpaid: a purchase on it ends
 * as the user cancelling, with nothing owned, unless test code sets the package-private paid switch.
 */
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StandInStore {

    /** One catalog entry. */
    public static final class Product {
        public final String productId;
        public final String type;
        public final String title;
        public final String description;
        public final long priceMicros;
        public final String currency;

        Product(String productId, String type, String title, String description, long priceMicros, String currency) {
            this.productId = productId;
            this.type = type;
            this.title = title;
            this.description = description;
            this.priceMicros = priceMicros;
            this.currency = currency;
        }

        /** The price in units of its currency, e.g. "0.99". */
        public String amount() {
            return BigDecimal.valueOf(priceMicros, 6).stripTrailingZeros().toPlainString();
        }

        /** The price as a store shows it, e.g. "USD 0.99". */
        public String formattedPrice() {
            return currency + " " + amount();
        }
    }

    /** One owned purchase. */
    public static final class Owned {
        public final String orderId = "order-" + UUID.randomUUID();
        public final String purchaseToken = "token-" + UUID.randomUUID();
        public final long purchaseTime = System.currentTimeMillis();
        public final Product product;
        public final String developerPayload;
        public boolean acknowledged;

        Owned(Product product, String developerPayload) {
            this.product = product;
            this.developerPayload = developerPayload;
        }
    }

    /** Only test code sets this (from the test tree's package standin); false means unpaid. */
    static boolean paid;

    private static final Map<String, Product> CATALOG = new LinkedHashMap<>();
    private static final Map<String, Owned> OWNED = new LinkedHashMap<>();

    private StandInStore() {
    }

    public static synchronized void addProduct(String productId, String type, String title, String description,
                                               long priceMicros, String currency) {
        CATALOG.put(productId, new Product(productId, type, title, description, priceMicros, currency));
    }

    public static synchronized Product product(String productId) {
        return CATALOG.get(productId);
    }

    /** The catalog entries of a type; null or "all" gives every entry. */
    public static synchronized List<Product> products(String type) {
        List<Product> products = new ArrayList<>();
        for (Product product : CATALOG.values()) {
            if (matches(type, product)) {
                products.add(product);
            }
        }
        return products;
    }

    /**
     * Pays for a listed product. Returns null, owning nothing, when the store is unpaid or the
     * product is not listed.
     */
    public static synchronized Owned buy(String productId, String developerPayload) {
        Product product = CATALOG.get(productId);
        if (!paid || product == null) {
            return null;
        }
        Owned owned = new Owned(product, developerPayload);
        OWNED.put(owned.purchaseToken, owned);
        return owned;
    }

    /** The owned purchases of a type; null or "all" gives every one. */
    public static synchronized List<Owned> owned(String type) {
        List<Owned> owned = new ArrayList<>();
        for (Owned purchase : OWNED.values()) {
            if (matches(type, purchase.product)) {
                owned.add(purchase);
            }
        }
        return owned;
    }

    /** Removes an owned purchase; false for a token it does not own. */
    public static synchronized boolean consume(String purchaseToken) {
        return OWNED.remove(purchaseToken) != null;
    }

    /** Marks an owned purchase acknowledged; false for a token it does not own. */
    public static synchronized boolean acknowledge(String purchaseToken) {
        Owned owned = OWNED.get(purchaseToken);
        if (owned == null) {
            return false;
        }
        owned.acknowledged = true;
        return true;
    }

    /** Empties catalog and purchases, and sets the store back to unpaid. */
    public static synchronized void reset() {
        CATALOG.clear();
        OWNED.clear();
        paid = false;
    }

    private static boolean matches(String type, Product product) {
        return type == null || "all".equals(type) || type.equals(product.type);
    }
}
