/*
 * Adds nothing to AltAdProvider except a constructor that passes the context up.
 */
package com.melteVan.ads;

import android.content.Context;

public class AltAdProviderThree extends AltAdProvider{
    public AltAdProviderThree(Context context) {
        super(context);
    }
}
