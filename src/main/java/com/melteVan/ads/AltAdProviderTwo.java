/*
 * Adds nothing to AltAdProvider except a constructor that passes the context up.
 */
package com.melteVan.ads;

import android.content.Context;

public class AltAdProviderTwo extends AltAdProvider {
    public AltAdProviderTwo(Context context) {
        super(context);
    }
}
