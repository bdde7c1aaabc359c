package com.galbero.natbase.data;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Service catalogue and purchases. Results are untyped Single/Maybe/Observable/Completable.
 */
public interface ServicesApi {

    // Helper applying the default argument value; a non-null marker means an unsupported super call.
    abstract class ServicesApiDefaults {
        public static Single getServices(ServicesApi api, boolean forceRefresh, int mask, Object marker) {
            Single single;
            if (marker == null) {
                // Bit 1 marks forceRefresh as omitted. In that case the cached path (false) is
                // used.
                if ((mask & 1) != 0) {
                    forceRefresh = false;
                }
                single = api.getServices(forceRefresh);
                return single;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getServices");
        }
    }

    Single getCachedServices();

    /**
     * With forceRefresh true, the caller requests a refresh rather than a cached list.
     */
    Single getServices(boolean forceRefresh);


    Observable observeServices();

    Maybe getLastService();

    Single getActiveServices();

    Single getServiceByCode(String code);

    Single getServiceSummary();

    Single purchaseService(String serviceId, String productId);

    Completable cancelService(String serviceId, String productId);

    Completable clearServices();
}
