/*
 * Only isDeviceProvisioned is replaced, and it returns true whatever its arguments.
 */
package ru.rt.video.vmxclient.viewrightwebclient.wrap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands for the native VCAS (ViewRight Web) DRM client behind ViewRightWebClientWrap's external
 * functions: the device counts as provisioned; the other calls do nothing.
 */
@Implements(value = ViewRightWebClientWrap.class, isInAndroidSdk = false)
public class ShadowViewRightWebClientWrap {

    @Implementation
    protected boolean isDeviceProvisioned(String deviceId, String storePath, String companyName) {
        return true;
    }
}
