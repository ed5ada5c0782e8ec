/*
 * Carries nine store calls across process boundaries over Android Binder: login intent, purchase
 * intent, product details, purchase lists, consume, acknowledge, store info, billing support and
 * recurring-product management. A caller wraps a service IBinder with Stub.asInterface. It gets
 * either the service object itself, when that object lives in the same process, or a Proxy that
 * writes the arguments into a Parcel and sends them under a numeric transaction code. On the
 * service side Stub.onTransact reads the same fields in the same order, calls the method a
 * subclass implements and writes the result back. Proxy and onTransact must agree on every code
 * and field order, and a Proxy falls back to one process-wide default implementation when its
 * transaction is not handled.
 */
package com.lanrania.extern.iap;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Nine calls, each taking apiVersion then packageName first and each declaring RemoteException,
 * which reports a Binder transport failure. All but isBillingSupportedExtraParams return a Bundle
 * that may be null.
 */
public interface IGlobalInAppService extends IInterface {
    /**
     * extraParams may be null: Proxy then writes a 0 flag instead of the Bundle, and onTransact
     * hands null to the implementation.
     */
    Bundle acknowledgePurchaseExtraParams(final int apiVersion, final String packageName, final String purchaseToken, final Bundle extraParams) throws RemoteException;

    Bundle consumePurchaseExtraParams(final int apiVersion, final String packageName, final String purchaseToken, final Bundle extraParams) throws RemoteException;

    Bundle getLoginIntent(final int apiVersion, final String packageName) throws RemoteException;

    /**
     * productsBundle and extraParams are each optional and each travel behind their own presence
     * flag, productsBundle first.
     */
    Bundle getProductDetailsExtraParams(final int apiVersion, final String packageName, final String productType, final Bundle productsBundle, final Bundle extraParams) throws RemoteException;

    Bundle getPurchaseIntentExtraParams(final int apiVersion, final String packageName, final String productId, final String productName, final String productType, final String developerPayload, final Bundle extraParams) throws RemoteException;

    /**
     * continuationKey is sent as a plain string, so a null key arrives as null through
     * Parcel.writeString and readString.
     */
    Bundle getPurchasesExtraParams(final int apiVersion, final String packageName, final String productType, final String continuationKey, final Bundle extraParams) throws RemoteException;

    Bundle getStoreInfoExtraParams(final int apiVersion, final String packageName, final Bundle extraParams) throws RemoteException;

    int isBillingSupportedExtraParams(final int apiVersion, final String packageName, final String productType, final Bundle extraParams) throws RemoteException;

    Bundle manageRecurringProduct(final int apiVersion, final String packageName, final String action, final String productId) throws RemoteException;

    /**
     * Service-side base class: an implementation extends Stub, supplies the nine methods, and the
     * instance itself is the Binder handed to clients, as asBinder returns this.
     */
    public abstract static class Stub extends Binder implements IGlobalInAppService {
        /**
         * Interface token compared by attachInterface, queryLocalInterface, writeInterfaceToken
         * and enforceInterface; the same text is also written out literally at each of those
         * calls, so every copy must change together.
         */
        private static final String DESCRIPTOR = "com.lanrania.extern.iap.IGlobalInAppService";
        /**
         * Wire codes for the nine calls, 1 through 9, starting at IBinder.FIRST_CALL_TRANSACTION.
         * Proxy sends them and onTransact switches on them, so renumbering one breaks calls
         * between peers built with different numbers.
         */
        static final int TRANSACTION_acknowledgePurchaseExtraParams = 8;
        static final int TRANSACTION_consumePurchaseExtraParams = 7;
        static final int TRANSACTION_getLoginIntent = 1;
        static final int TRANSACTION_getProductDetailsExtraParams = 5;
        static final int TRANSACTION_getPurchaseIntentExtraParams = 2;
        static final int TRANSACTION_getPurchasesExtraParams = 6;
        static final int TRANSACTION_getStoreInfoExtraParams = 9;
        static final int TRANSACTION_isBillingSupportedExtraParams = 4;
        static final int TRANSACTION_manageRecurringProduct = 3;

        /**
         * attachInterface records this object under the descriptor, which is what lets
         * queryLocalInterface in the same process return it without any marshalling.
         */
        public Stub() {
            this.attachInterface(this, "com.lanrania.extern.iap.IGlobalInAppService");
        }

        /**
         * Returns null for a null binder, the local object when the binder belongs to this process
         * and implements the interface, and otherwise a new Proxy on each call; proxies are not
         * cached.
         */
        public static IGlobalInAppService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.lanrania.extern.iap.IGlobalInAppService");
                return (localInterface == null || !(localInterface instanceof IGlobalInAppService)) ? new Proxy(binder) : (IGlobalInAppService)localInterface;
            }
        }

        /**
         * Returns the process-wide fallback that every Proxy consults when its transact call
         * returns false; null until setDefaultImpl succeeds.
         */
        public static IGlobalInAppService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be set at most once. A null impl returns false and leaves it unset;
         * once set, any further call throws, even with null, e.g. setDefaultImpl(a) returns true,
         * then setDefaultImpl(b) throws IllegalStateException.
         */
        public static boolean setDefaultImpl(IGlobalInAppService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returning true tells Binder the code was handled. Each case checks the token, reads the
         * arguments in exactly the order the matching Proxy method wrote them, calls the
         * implementation, then writes a no-exception header followed by the result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle extras;
            int apiVersion;
            switch(code) {
                // The reply carries the descriptor so a client can check which interface it reached.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.lanrania.extern.iap.IGlobalInAppService");
                    return true;
                case TRANSACTION_getLoginIntent:
                    // enforceInterface consumes the token that Proxy writes first and throws
                    // SecurityException on a mismatch, so it must run before any argument is read.
                    data.enforceInterface("com.lanrania.extern.iap.IGlobalInAppService");
                    // Java evaluates arguments left to right, so readInt yields apiVersion and
                    // readString yields packageName, matching Proxy's write order.
                    Bundle result = this.getLoginIntent(data.readInt(), data.readString());
                    // The status header goes ahead of the payload because Proxy calls
                    // readException before reading anything else.
                    reply.writeNoException();
                    // A Bundle return is encoded as int 1 followed by the Bundle, or a lone int 0
                    // for null; Proxy reads this flag to choose between them.
                    if (result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as a return value rather
                        // than an argument.
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_getPurchaseIntentExtraParams:
                    data.enforceInterface("com.lanrania.extern.iap.IGlobalInAppService");
                    // Reads mirror Proxy.getPurchaseIntentExtraParams: int, five strings (package,
                    // product id, name, type, payload), then the flagged Bundle; moving a single
                    // read shifts every later field.
                    apiVersion = data.readInt();
                    String purchasePackageName = data.readString();
                    String purchaseProductId = data.readString();
                    String purchaseProductName = data.readString();
                    String purchaseProductType = data.readString();
                    String purchasePayload = data.readString();
                    // Any nonzero flag means a Bundle follows, though Proxy only writes 1; with 0
                    // nothing else is read for this argument.
                    if (data.readInt() != 0) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extras = null;
                    }

                    Bundle purchaseIntent = this.getPurchaseIntentExtraParams(apiVersion, purchasePackageName, purchaseProductId, purchaseProductName, purchaseProductType, purchasePayload, extras);
                    reply.writeNoException();
                    if (purchaseIntent != null) {
                        reply.writeInt(1);
                        purchaseIntent.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_manageRecurringProduct:
                    data.enforceInterface("com.lanrania.extern.iap.IGlobalInAppService");
                    // The three readString calls run left to right, giving packageName, action and
                    // productId in the order Proxy wrote them.
                    result = this.manageRecurringProduct(data.readInt(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_isBillingSupportedExtraParams:
                    data.enforceInterface("com.lanrania.extern.iap.IGlobalInAppService");
                    apiVersion = data.readInt();
                    String billingPackageName = data.readString();
                    String billingProductType = data.readString();
                    if (data.readInt() != 0) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extras = null;
                    }

                    // An int result needs no presence flag; it is written raw and Proxy reads it
                    // with a single readInt.
                    int billingSupported = this.isBillingSupportedExtraParams(apiVersion, billingPackageName, billingProductType, extras);
                    reply.writeNoException();
                    reply.writeInt(billingSupported);
                    return true;
                case TRANSACTION_getProductDetailsExtraParams:
                    data.enforceInterface("com.lanrania.extern.iap.IGlobalInAppService");
                    apiVersion = data.readInt();
                    String detailsPackageName = data.readString();
                    String detailsProductType = data.readString();
                    Bundle productsBundle;
                    // The first flag belongs to productsBundle and the second to extras; swapping
                    // these two reads would hand each Bundle to the wrong parameter.
                    if (data.readInt() != 0) {
                        productsBundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        productsBundle = null;
                    }

                    if (data.readInt() != 0) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extras = null;
                    }

                    Bundle productDetails = this.getProductDetailsExtraParams(apiVersion, detailsPackageName, detailsProductType, productsBundle, extras);
                    reply.writeNoException();
                    if (productDetails != null) {
                        reply.writeInt(1);
                        productDetails.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_getPurchasesExtraParams:
                    data.enforceInterface("com.lanrania.extern.iap.IGlobalInAppService");
                    apiVersion = data.readInt();
                    String purchasesPackageName = data.readString();
                    String purchasesProductType = data.readString();
                    // continuationKey is read as a nullable string, so a null key from the caller
                    // reaches the implementation as null.
                    String continuationKey = data.readString();
                    if (data.readInt() != 0) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extras = null;
                    }

                    result = this.getPurchasesExtraParams(apiVersion, purchasesPackageName, purchasesProductType, continuationKey, extras);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_consumePurchaseExtraParams:
                    data.enforceInterface("com.lanrania.extern.iap.IGlobalInAppService");
                    apiVersion = data.readInt();
                    String consumePackageName = data.readString();
                    String consumeToken = data.readString();
                    if (data.readInt() != 0) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extras = null;
                    }

                    result = this.consumePurchaseExtraParams(apiVersion, consumePackageName, consumeToken, extras);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_acknowledgePurchaseExtraParams:
                    data.enforceInterface("com.lanrania.extern.iap.IGlobalInAppService");
                    apiVersion = data.readInt();
                    String acknowledgePackageName = data.readString();
                    String acknowledgeToken = data.readString();
                    if (data.readInt() != 0) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extras = null;
                    }

                    result = this.acknowledgePurchaseExtraParams(apiVersion, acknowledgePackageName, acknowledgeToken, extras);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_getStoreInfoExtraParams:
                    data.enforceInterface("com.lanrania.extern.iap.IGlobalInAppService");
                    apiVersion = data.readInt();
                    String storeInfoPackageName = data.readString();
                    Bundle storeInfoExtras;
                    // With no extras, Proxy.getStoreInfoExtraParams writes token, int, string, int
                    // 0; this read then takes the 0 and passes null.
                    if (data.readInt() != 0) {
                        storeInfoExtras = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        storeInfoExtras = null;
                    }

                    result = this.getStoreInfoExtraParams(apiVersion, storeInfoPackageName, storeInfoExtras);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                default:
                    // Codes outside this switch go to Binder.onTransact, which returns false for
                    // codes it does not know; Proxy treats false as unhandled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGlobalInAppService {
            /**
             * Shared by every Proxy in the process and set only through Stub.setDefaultImpl.
             */
            public static IGlobalInAppService sDefaultImpl;
            private IBinder mRemote;

            /**
             * mRemote is the binder passed to asInterface; every call this Proxy makes goes
             * through it.
             */
            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Obtains two pooled Parcels, writes token and arguments, and transacts with flags 0,
             * so the call waits for the reply. A false from transact with a fallback set delegates
             * to it; otherwise readException rethrows any remote exception and the presence flag
             * decides between null and a Bundle.
             */
            public Bundle acknowledgePurchaseExtraParams(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Bundle result;
                // break emptyReply jumps to the null result and break fromDefaultImpl jumps to the
                // final return with the fallback's value; both leave the try, so the finally still
                // runs first.
                fromDefaultImpl: {
                    emptyReply: {
                        try {
                            data.writeInterfaceToken("com.lanrania.extern.iap.IGlobalInAppService");
                            data.writeInt(apiVersion);
                            data.writeString(packageName);
                            data.writeString(purchaseToken);
                            // Presence flag for the optional Bundle: 1 then its contents, or 0
                            // alone, matching the readInt check in onTransact.
                            if (extraParams != null) {
                                data.writeInt(1);
                                extraParams.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }

                            boolean sent = this.mRemote.transact(TRANSACTION_acknowledgePurchaseExtraParams, data, reply, 0);
                            // transact returns false when the receiving side did not handle this
                            // code; only then, and only with a fallback set, is the remote reply
                            // ignored.
                            if (!sent && Stub.getDefaultImpl() != null) {
                                result = Stub.getDefaultImpl().acknowledgePurchaseExtraParams(apiVersion, packageName, purchaseToken, extraParams);
                                break fromDefaultImpl;
                            }

                            // Throws here if the service side wrote an exception header instead of
                            // writeNoException, before any payload is read.
                            reply.readException();
                            if (reply.readInt() == 0) {
                                break emptyReply;
                            }

                            result = Bundle.CREATOR.createFromParcel(reply);
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }

                        return result;
                    }

                    result = null;
                }

                return result;
            }

            /**
             * Returns the remote binder, not this Proxy, so passing it to asInterface again yields
             * another Proxy on the same service.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Same steps as acknowledgePurchaseExtraParams with code 7 instead of 8; the field
             * layout token, int, string, string, flagged Bundle is identical.
             */
            public Bundle consumePurchaseExtraParams(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Bundle result;
                fromDefaultImpl: {
                    emptyReply: {
                        try {
                            data.writeInterfaceToken("com.lanrania.extern.iap.IGlobalInAppService");
                            data.writeInt(apiVersion);
                            data.writeString(packageName);
                            data.writeString(purchaseToken);
                            if (extraParams != null) {
                                data.writeInt(1);
                                extraParams.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }

                            boolean sent = this.mRemote.transact(TRANSACTION_consumePurchaseExtraParams, data, reply, 0);
                            if (!sent && Stub.getDefaultImpl() != null) {
                                result = Stub.getDefaultImpl().consumePurchaseExtraParams(apiVersion, packageName, purchaseToken, extraParams);
                                break fromDefaultImpl;
                            }

                            reply.readException();
                            if (reply.readInt() == 0) {
                                break emptyReply;
                            }

                            result = Bundle.CREATOR.createFromParcel(reply);
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }

                        return result;
                    }

                    result = null;
                }

                return result;
            }

            /**
             * Returns the same token that onTransact answers to INTERFACE_TRANSACTION.
             */
            public String getInterfaceDescriptor() {
                return "com.lanrania.extern.iap.IGlobalInAppService";
            }

            /**
             * Sends only token, apiVersion and packageName, with no Bundle flag, e.g. (3, "pkg")
             * travels as token, int 3, string "pkg".
             */
            public Bundle getLoginIntent(int apiVersion, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Bundle result;
                fromDefaultImpl: {
                    emptyReply: {
                        try {
                            data.writeInterfaceToken("com.lanrania.extern.iap.IGlobalInAppService");
                            data.writeInt(apiVersion);
                            data.writeString(packageName);
                            boolean sent = this.mRemote.transact(TRANSACTION_getLoginIntent, data, reply, 0);
                            if (!sent && Stub.getDefaultImpl() != null) {
                                result = Stub.getDefaultImpl().getLoginIntent(apiVersion, packageName);
                                break fromDefaultImpl;
                            }

                            reply.readException();
                            if (reply.readInt() == 0) {
                                break emptyReply;
                            }

                            result = Bundle.CREATOR.createFromParcel(reply);
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }

                        return result;
                    }

                    result = null;
                }

                return result;
            }

            /**
             * Writes two flagged Bundles, productsBundle then extraParams; with only extraParams
             * set, the flags read 0 then 1 followed by the Bundle.
             */
            public Bundle getProductDetailsExtraParams(int apiVersion, String packageName, String productType, Bundle productsBundle, Bundle extraParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Bundle result;
                fromDefaultImpl: {
                    emptyReply: {
                        try {
                            data.writeInterfaceToken("com.lanrania.extern.iap.IGlobalInAppService");
                            data.writeInt(apiVersion);
                            data.writeString(packageName);
                            data.writeString(productType);
                            if (productsBundle != null) {
                                data.writeInt(1);
                                productsBundle.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }

                            if (extraParams != null) {
                                data.writeInt(1);
                                extraParams.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }

                            boolean sent = this.mRemote.transact(TRANSACTION_getProductDetailsExtraParams, data, reply, 0);
                            if (!sent && Stub.getDefaultImpl() != null) {
                                result = Stub.getDefaultImpl().getProductDetailsExtraParams(apiVersion, packageName, productType, productsBundle, extraParams);
                                break fromDefaultImpl;
                            }

                            reply.readException();
                            if (reply.readInt() == 0) {
                                break emptyReply;
                            }

                            result = Bundle.CREATOR.createFromParcel(reply);
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }

                        return result;
                    }

                    result = null;
                }

                return result;
            }

            /**
             * Writes six scalar fields ahead of the Bundle flag; developerPayload may be null like
             * the other strings.
             */
            public Bundle getPurchaseIntentExtraParams(int apiVersion, String packageName, String productId, String productName, String productType, String developerPayload, Bundle extraParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Bundle result;
                fromDefaultImpl: {
                    emptyReply: {
                        try {
                            data.writeInterfaceToken("com.lanrania.extern.iap.IGlobalInAppService");
                            data.writeInt(apiVersion);
                            data.writeString(packageName);
                            data.writeString(productId);
                            data.writeString(productName);
                            data.writeString(productType);
                            data.writeString(developerPayload);
                            if (extraParams != null) {
                                data.writeInt(1);
                                extraParams.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }

                            boolean sent = this.mRemote.transact(TRANSACTION_getPurchaseIntentExtraParams, data, reply, 0);
                            if (!sent && Stub.getDefaultImpl() != null) {
                                result = Stub.getDefaultImpl().getPurchaseIntentExtraParams(apiVersion, packageName, productId, productName, productType, developerPayload, extraParams);
                                break fromDefaultImpl;
                            }

                            reply.readException();
                            if (reply.readInt() == 0) {
                                break emptyReply;
                            }

                            result = Bundle.CREATOR.createFromParcel(reply);
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }

                        return result;
                    }

                    result = null;
                }

                return result;
            }

            /**
             * continuationKey sits between productType and the Bundle flag and may be null, which
             * writeString encodes.
             */
            public Bundle getPurchasesExtraParams(int apiVersion, String packageName, String productType, String continuationKey, Bundle extraParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Bundle result;
                fromDefaultImpl: {
                    emptyReply: {
                        try {
                            data.writeInterfaceToken("com.lanrania.extern.iap.IGlobalInAppService");
                            data.writeInt(apiVersion);
                            data.writeString(packageName);
                            data.writeString(productType);
                            data.writeString(continuationKey);
                            if (extraParams != null) {
                                data.writeInt(1);
                                extraParams.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }

                            boolean sent = this.mRemote.transact(TRANSACTION_getPurchasesExtraParams, data, reply, 0);
                            if (!sent && Stub.getDefaultImpl() != null) {
                                result = Stub.getDefaultImpl().getPurchasesExtraParams(apiVersion, packageName, productType, continuationKey, extraParams);
                                break fromDefaultImpl;
                            }

                            reply.readException();
                            if (reply.readInt() == 0) {
                                break emptyReply;
                            }

                            result = Bundle.CREATOR.createFromParcel(reply);
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }

                        return result;
                    }

                    result = null;
                }

                return result;
            }

            /**
             * The shortest Bundle-argument layout: token, apiVersion, packageName, flagged
             * extraParams.
             */
            public Bundle getStoreInfoExtraParams(int apiVersion, String packageName, Bundle extraParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Bundle result;
                fromDefaultImpl: {
                    emptyReply: {
                        try {
                            data.writeInterfaceToken("com.lanrania.extern.iap.IGlobalInAppService");
                            data.writeInt(apiVersion);
                            data.writeString(packageName);
                            if (extraParams != null) {
                                data.writeInt(1);
                                extraParams.writeToParcel(data, 0);
                            } else {
                                data.writeInt(0);
                            }

                            boolean sent = this.mRemote.transact(TRANSACTION_getStoreInfoExtraParams, data, reply, 0);
                            if (!sent && Stub.getDefaultImpl() != null) {
                                result = Stub.getDefaultImpl().getStoreInfoExtraParams(apiVersion, packageName, extraParams);
                                break fromDefaultImpl;
                            }

                            reply.readException();
                            if (reply.readInt() == 0) {
                                break emptyReply;
                            }

                            result = Bundle.CREATOR.createFromParcel(reply);
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }

                        return result;
                    }

                    result = null;
                }

                return result;
            }

            /**
             * Control flow is inverted compared with the Bundle methods: a sent transaction, or a
             * missing fallback, reads the status header and then a bare int with no presence flag;
             * only an unhandled transaction with a fallback set takes the fallback's value.
             */
            public int isBillingSupportedExtraParams(int apiVersion, String packageName, String productType, Bundle extraParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                int remoteResult;
                fromRemote: {
                    try {
                        data.writeInterfaceToken("com.lanrania.extern.iap.IGlobalInAppService");
                        data.writeInt(apiVersion);
                        data.writeString(packageName);
                        data.writeString(productType);
                        if (extraParams != null) {
                            data.writeInt(1);
                            extraParams.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }

                        boolean sent = this.mRemote.transact(TRANSACTION_isBillingSupportedExtraParams, data, reply, 0);
                        if (sent || Stub.getDefaultImpl() == null) {
                            reply.readException();
                            // The int is returned exactly as the implementation produced it, e.g.
                            // a 0 written by onTransact reaches the caller as 0.
                            remoteResult = reply.readInt();
                            break fromRemote;
                        }

                        // The fallback result is returned from inside the labeled block, after the
                        // finally has recycled both Parcels.
                        result = Stub.getDefaultImpl().isBillingSupportedExtraParams(apiVersion, packageName, productType, extraParams);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }

                    return result;
                }

                return remoteResult;
            }

            /**
             * Writes only strings after apiVersion: packageName, action, productId, in the order
             * onTransact reads them.
             */
            public Bundle manageRecurringProduct(int apiVersion, String packageName, String action, String productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Bundle result;
                fromDefaultImpl: {
                    emptyReply: {
                        try {
                            data.writeInterfaceToken("com.lanrania.extern.iap.IGlobalInAppService");
                            data.writeInt(apiVersion);
                            data.writeString(packageName);
                            data.writeString(action);
                            data.writeString(productId);
                            boolean sent = this.mRemote.transact(TRANSACTION_manageRecurringProduct, data, reply, 0);
                            if (!sent && Stub.getDefaultImpl() != null) {
                                result = Stub.getDefaultImpl().manageRecurringProduct(apiVersion, packageName, action, productId);
                                break fromDefaultImpl;
                            }

                            reply.readException();
                            if (reply.readInt() == 0) {
                                break emptyReply;
                            }

                            result = Bundle.CREATOR.createFromParcel(reply);
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }

                        return result;
                    }

                    result = null;
                }

                return result;
            }
        }
    }

    /**
     * Implementation in which every Bundle method returns null, isBillingSupportedExtraParams
     * returns 0 and asBinder returns null. Handing an instance to setDefaultImpl makes each
     * unhandled transaction on any Proxy return those values.
     */
    public static class Default implements IGlobalInAppService {
        public Bundle acknowledgePurchaseExtraParams(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
            return null;
        }

        /**
         * No Binder backs this object, so it cannot be sent to another process.
         */
        public IBinder asBinder() {
            return null;
        }

        public Bundle consumePurchaseExtraParams(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
            return null;
        }

        public Bundle getLoginIntent(int apiVersion, String packageName) {
            return null;
        }

        public Bundle getProductDetailsExtraParams(int apiVersion, String packageName, String productType, Bundle productsBundle, Bundle extraParams) {
            return null;
        }

        public Bundle getPurchaseIntentExtraParams(int apiVersion, String packageName, String productId, String productName, String productType, String developerPayload, Bundle extraParams) {
            return null;
        }

        public Bundle getPurchasesExtraParams(int apiVersion, String packageName, String productType, String continuationKey, Bundle extraParams) {
            return null;
        }

        public Bundle getStoreInfoExtraParams(int apiVersion, String packageName, Bundle extraParams) {
            return null;
        }

        public int isBillingSupportedExtraParams(int apiVersion, String packageName, String productType, Bundle extraParams) {
            // Returned as is through Proxy.isBillingSupportedExtraParams when the fallback is
            // used.
            return 0;
        }

        public Bundle manageRecurringProduct(int apiVersion, String packageName, String action, String productId) {
            return null;
        }
    }
}
