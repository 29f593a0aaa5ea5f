/*
 * Adds nothing to AltAdProvider except a constructor that passes the context up.
 */
package com.melteVan.ads;

import android.content.Context;

public class AltAdProviderOne extends AltAdProvider {
    public AltAdProviderOne(Context context) {
        super(context);
    }
}
