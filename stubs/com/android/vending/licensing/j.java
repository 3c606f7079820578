/*
 * Stand-in for the Play licensing library's licence checker, which can't be had here. The demo
 * never starts a licence check; LicenseCheckActivity only calls a() in onDestroy to release the
 * checker, so that is the only member, and it holds nothing to release.
 */
package com.android.vending.licensing;

public class j {
    public void a() {
    }
}
