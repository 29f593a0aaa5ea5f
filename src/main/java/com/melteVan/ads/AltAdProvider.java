package com.melteVan.ads;

import android.content.Context;

/**
 * Base of the Alt slots: a provider with the no-op ads of AdProvider.
 */
public class AltAdProvider extends AdProvider {
    /**
     * The context goes unused here; AdProvider's constructor takes no arguments.
     */
    public AltAdProvider(Context context) {
        super();
    }
}
