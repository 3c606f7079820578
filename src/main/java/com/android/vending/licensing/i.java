/*
 * Receives license-check results over Binder. The constructor registers this object under the
 * listener descriptor, and onTransact unpacks transaction 1 into a verifyLicense call with an int
 * and two strings, read in that order. The abstract class leaves verifyLicense to subclasses.
 */
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class i extends Binder implements ILicenseResultListener {
    public i() {
        this.attachInterface(this, "com.android.vending.licensing.ILicenseResultListener");
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
            case 1: {
                // enforceInterface checks the parcel's descriptor before any argument is read.
                data.enforceInterface("com.android.vending.licensing.ILicenseResultListener");
                this.verifyLicense(data.readInt(), data.readString(), data.readString());
                return true;
            }
            // IBinder.INTERFACE_TRANSACTION
            case 1598968902: {
                reply.writeString("com.android.vending.licensing.ILicenseResultListener");
                return true;
            }
            default: {
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
