/*
 * Defines a Binder contract with six billing calls, along with the code that packs and unpacks
 * them on both sides. A caller turns an IBinder into this interface with Stub.asInterface. A
 * binder from the same process comes back as is; for any other binder, a Proxy writes the
 * interface token and the arguments into a Parcel and sends them under a fixed transaction code.
 * On the serving side, Stub.onTransact matches that code, reads the arguments in the same order,
 * calls the abstract method, and writes a no-exception marker followed by the result. A
 * process-wide default implementation, which can be set at most once, answers any call that the
 * remote binder does not handle.
 */
package gg.ralvolin.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the in-app billing service.
 */
public interface IInAppBillingService extends android.os.IInterface {
    
    /**
     * Stub implementation class
     */
    abstract class Stub extends android.os.Binder implements IInAppBillingService {
        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface on the same
            // binder return it. asInterface relies on this to skip packing and unpacking parcels.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IInAppBillingService interface
         */
        public static IInAppBillingService asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before using it.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the attached object only when the binder lives in this
            // process under the same descriptor. The instanceof check also turns away an object of
            // another type that was registered under that descriptor.
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && localInterface instanceof IInAppBillingService) {
                return (IInAppBillingService) localInterface;
            }
            // Any other binder is treated as remote, so calls go through a new Proxy that packs
            // them into parcels. Nothing is cached, so each asInterface call creates a separate
            // proxy.
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // INTERFACE_TRANSACTION is the platform's descriptor query. It skips the switch and is
            // answered by writing the descriptor string at the end of the method.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    // Each case must use the same code that the matching Proxy method sends.
                    // Nothing else ties a code to its method, so a code changed on only one side
                    // would route calls to the wrong method.
                    case TRANSACTION_isBillingSupported: {
                        // enforceInterface reads the token written by the Proxy's
                        // writeInterfaceToken and throws if it does not match DESCRIPTOR. That is
                        // why every case calls it before reading any argument.
                        data.enforceInterface(DESCRIPTOR);
                        // Arguments are read in exactly the order the Proxy wrote them: one int,
                        // then three strings. Swapping any two reads would shift every later
                        // value.
                        int billingSupported = isBillingSupported(data.readInt(), data.readString(),
                                data.readString(), data.readString());
                        // writeNoException must come before the result, because the Proxy calls
                        // readException before it reads the value.
                        reply.writeNoException();
                        reply.writeInt(billingSupported);
                        return true;
                    }
                    case TRANSACTION_getSkuDetails: {
                        data.enforceInterface(DESCRIPTOR);
                        // A leading int says whether a Bundle follows: nonzero means the Bundle is
                        // read from the parcel, and 0 means null is passed on. For example, a
                        // Proxy called with a null skusBundle writes 0, and this side then passes
                        // null to getSkuDetails.
                        Bundle skuDetails = getSkuDetails(data.readInt(), data.readString(),
                                data.readString(),
                                data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        // Results use the same layout: 1 followed by the Bundle, or 0 alone for
                        // null. The Proxy mirrors this with readInt() != 0.
                        if (skuDetails != null) {
                            reply.writeInt(1);
                            // PARCELABLE_WRITE_RETURN_VALUE marks this write as a method's return
                            // value rather than an argument.
                            skuDetails.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_getBuyIntent: {
                        data.enforceInterface(DESCRIPTOR);
                        Bundle buyIntent = getBuyIntent(data.readInt(), data.readString(), data.readString(),
                                data.readString(), data.readString());
                        reply.writeNoException();
                        if (buyIntent != null) {
                            reply.writeInt(1);
                            buyIntent.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_getPurchases: {
                        data.enforceInterface(DESCRIPTOR);
                        Bundle purchases = getPurchases(data.readInt(), data.readString(), data.readString(),
                                data.readString());
                        reply.writeNoException();
                        if (purchases != null) {
                            reply.writeInt(1);
                            purchases.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case TRANSACTION_consumePurchase: {
                        data.enforceInterface(DESCRIPTOR);
                        int consumeResult = consumePurchase(data.readInt(), data.readString(),
                                data.readString());
                        reply.writeNoException();
                        reply.writeInt(consumeResult);
                        return true;
                    }
                    case TRANSACTION_acknowledgePurchase: {
                        data.enforceInterface(DESCRIPTOR);
                        int acknowledgeResult = acknowledgePurchase(data.readInt(), data.readString(),
                                data.readString());
                        reply.writeNoException();
                        reply.writeInt(acknowledgeResult);
                        return true;
                    }
                    default:
                        // Unknown codes go to Binder's own handling, which reports them as
                        // unhandled. A Proxy on the calling side then tries the default
                        // implementation.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        // Transaction codes
        static final int TRANSACTION_isBillingSupported = 1;
        static final int TRANSACTION_getSkuDetails = 2;
        static final int TRANSACTION_getBuyIntent = 3;
        static final int TRANSACTION_getPurchases = 4;
        static final int TRANSACTION_consumePurchase = 5;
        static final int TRANSACTION_acknowledgePurchase = 6;
        
        /**
         * Every Proxy call writes this as its interface token, and every case in onTransact checks
         * it, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "gg.ralvolin.vending.billing.IInAppBillingService";
        
        /**
         * Default implementation-related methods
         */
        public static boolean setDefaultImpl(IInAppBillingService impl) {
            // The default lives in one static field shared by all proxies in the process. Once it
            // is set, any further call throws, even with null. A null argument while nothing is
            // set returns false and leaves the field empty. For example, setDefaultImpl(new
            // Default()) returns true, and a second call throws IllegalStateException.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        public static IInAppBillingService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
        
        @Override
        public android.os.IBinder asBinder() {
            // The stub is itself the Binder, so it returns itself as the binder.
            return this;
        }

        /**
         * Client side for a binder in another process. Its only state is the remote binder, and
         * each method obtains and recycles its own parcels, so calls never share buffers.
         */
        private static class Proxy implements IInAppBillingService {
            public static IInAppBillingService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type, String developerPayload) throws RemoteException {
                // Parcels come from the platform pool and are recycled in finally. They go back to
                // the pool on the normal path, on the default-implementation path, and when
                // transact throws RemoteException.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(type);
                    data.writeString(developerPayload);
                    // Flag 0 makes the call synchronous, so reply is filled by the time transact
                    // returns. transact returns false when the remote did not handle the code.
                    // Only then, and only if a default was set, is the call answered locally with
                    // the same arguments.
                    if (!mRemote.transact(TRANSACTION_isBillingSupported, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isBillingSupported(apiVersion, packageName, type, developerPayload);
                    }
                    // readException rethrows an exception that the remote wrote in place of
                    // writeNoException. This must happen before the int result is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(type);
                    // Uses the same flag-then-Bundle layout that onTransact reads: 1 plus the
                    // Bundle, or 0 for null.
                    if (skusBundle != null) {
                        data.writeInt(1);
                        skusBundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACTION_getSkuDetails, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getSkuDetails(apiVersion, packageName, type, skusBundle);
                    }
                    reply.readException();
                    // A 0 flag in the reply yields null, matching the stub's 0 for a null result.
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(sku);
                    data.writeString(type);
                    data.writeString(developerPayload);
                    // The five values are written as one int and four strings, in the exact order
                    // the stub reads them.
                    if (!mRemote.transact(TRANSACTION_getBuyIntent, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(type);
                    // continuationToken is written as a plain string, so a null token arrives as a
                    // null string on the other side.
                    data.writeString(continuationToken);
                    if (!mRemote.transact(TRANSACTION_getPurchases, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getPurchases(apiVersion, packageName, type, continuationToken);
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(purchaseToken);
                    if (!mRemote.transact(TRANSACTION_consumePurchase, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().consumePurchase(apiVersion, packageName, purchaseToken);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int acknowledgePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(purchaseToken);
                    if (!mRemote.transact(TRANSACTION_acknowledgePurchase, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().acknowledgePurchase(apiVersion, packageName, purchaseToken);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the same descriptor that the Stub registers and checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
    
    /**
     * Default implementation class
     */
    class Default implements IInAppBillingService {
        /**
         * In Default, every method returns 0 or null and asBinder returns null, so an instance
         * never makes a binder call. This makes it a fit argument for setDefaultImpl.
         */
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type, String developerPayload) throws android.os.RemoteException {
            return 0;
        }
        
        @Override
        public android.os.Bundle getSkuDetails(int apiVersion, String packageName, String type, android.os.Bundle skusBundle) throws android.os.RemoteException {
            return null;
        }
        
        @Override
        public android.os.Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws android.os.RemoteException {
            return null;
        }
        
        @Override
        public android.os.Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws android.os.RemoteException {
            return null;
        }
        
        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws android.os.RemoteException {
            return 0;
        }
        
        @Override
        public int acknowledgePurchase(int apiVersion, String packageName, String purchaseToken) throws android.os.RemoteException {
            return 0;
        }
        
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Check whether in-app billing is supported
     */
    int isBillingSupported(int apiVersion, String packageName, String type, String developerPayload) throws android.os.RemoteException;

    /**
     * Get SKU details
     */
    android.os.Bundle getSkuDetails(int apiVersion, String packageName, String type, android.os.Bundle skusBundle) throws android.os.RemoteException;

    /**
     * Get buy intent for a product
     */
    android.os.Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws android.os.RemoteException;

    /**
     * Get purchases
     */
    android.os.Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws android.os.RemoteException;

    /**
     * Consume a purchase
     */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws android.os.RemoteException;

    /**
     * Acknowledge a purchase
     */
    int acknowledgePurchase(int apiVersion, String packageName, String purchaseToken) throws android.os.RemoteException;

}
