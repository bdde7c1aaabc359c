/*
 * Declares RxJava operations for the signed-in user: refreshing and observing user info, listing
 * services, e-mail code sign-in, feedback and clearing services. getServices() fills in
 * forceRefresh as false through the nested helper. That helper then calls getServices(boolean) on
 * the same instance.
 */
package com.galbero.natbase.data;

import app.core.Optional;

import com.galbero.natbase.data.entity.ServiceItem;
import com.galbero.natbase.data.entity.UserInfo;
import com.galbero.natbase.data.network.entity.AppResponse;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Services of the signed-in user, e-mail sign-in and feedback.
 */
public interface ServicesApi {

    // Helper applying the default argument value; a non-null marker means an unsupported super call.
    abstract class ServicesApiDefaults {
        /**
         * Bit value 1 of mask stands for forceRefresh. A non-null marker throws
         * UnsupportedOperationException instead of calling through.
         */
        public static Single getServices(ServicesApi api, boolean forceRefresh, int mask, Object marker) {
            Single single;
            if (marker == null) {
                if ((mask & 1) != 0) {
                    forceRefresh = false;
                }
                single = api.getServices(forceRefresh);
                return single;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getServices");
        }
    }

    Single<UserInfo> updateUser();

    Single<List<ServiceItem>> getServices(boolean forceRefresh);

    default Single<List<ServiceItem>> getServices() {
        // Passes mask 1, so forceRefresh becomes false and this call is the same as
        // getServices(false).
        return ServicesApiDefaults.getServices(this, false, 1, null);
    }


    Observable<Optional<UserInfo>> getUserInfoObservable();

    /**
     * As a Maybe, this can complete without emitting any item.
     */
    Maybe<ServiceItem> getLastService();

    Single<Boolean> getActiveServices();

    /**
     * This Boolean comes wrapped in AppResponse, unlike the plain results of the other methods
     * here.
     */
    Single<AppResponse<Boolean>> requestEmailCode(String email);

    Single<Optional<UserInfo>> getUserInfo();

    Single<UserInfo> confirmEmail(String email, String code);

    Completable sendFeedback(String title, String description);

    Completable clearServices();
}
