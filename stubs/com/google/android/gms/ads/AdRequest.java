/* Stand-in for the AdMob SDK's AdRequest: a request that keeps what it was given. */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdRequest {
    private final List<String> testDevices;
    private final boolean designedForFamilies;
    private final Map<String, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        testDevices = builder.testDevices;
        designedForFamilies = builder.designedForFamilies;
        networkExtras = builder.networkExtras;
    }

    @Override
    public String toString() {
        return "test devices " + testDevices + ", designed for families " + designedForFamilies + ", extras " + networkExtras;
    }

    public static final class Builder {
        private final List<String> testDevices = new ArrayList<>();
        private boolean designedForFamilies;
        private final Map<String, Bundle> networkExtras = new LinkedHashMap<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder setIsDesignedForFamilies(boolean isDesignedForFamilies) {
            designedForFamilies = isDesignedForFamilies;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            this.networkExtras.put(adapterClass.getSimpleName(), networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
