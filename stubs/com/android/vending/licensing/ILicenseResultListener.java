/*
 * Stand-in for the Play licensing library's ILicenseResultListener, which can't be had here: the
 * IPC callback through which the store answers a licence check. Only the member that
 * com.android.vending.licensing.i calls is declared.
 */
package com.android.vending.licensing;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Has no nested Stub binder class, unlike the AIDL-generated library interface.
 */
public interface ILicenseResultListener extends IInterface {
    void verifyLicense(int responseCode, String signedData, String signature) throws RemoteException;
}
