package com.galbero.natbase.data;

import app.core.Optional;

import com.galbero.nat.obretro.data.entity.Tokens;
import com.galbero.natbase.data.entity.RegisteredDevice;
import com.galbero.natbase.data.entity.UserInfo;

import io.reactivex.Observable;
import okhttp3.Cookie;

import java.util.List;

/**
 * Session state: tokens, user, registered device, push token and login retry count.
 */
public interface SessionStore{

    public Tokens getTokens();

    public void storeTokens(Tokens tokens);

    default void saveObretroTokens(Tokens tokens) {
        storeTokens(tokens);
    }

    public Observable<Optional<UserInfo>> observeLogin();

    public UserInfo getUser();

    public void setUserInfo(UserInfo userInfo);

    public void setUserId(Integer userId);

    public Integer getUserId();

    public String getToken();

    public void saveToken(String token);

    public void setLanguage(String pushToken);

    public String getRefreshToken();

    public boolean hasToken();

    public boolean isSubscribed();

    /**
     * Cookies are read for a given domain.
     */
    public List<Cookie> getCookies(String domain);

    /**
     * Stores the cookie list under the key of the given domain.
     */
    public void setChannels(String domain, List<Cookie> cookies);

    public boolean isFirstLaunch();

    public void setLoggedIn(boolean loggedIn);

    public RegisteredDevice getRegisteredDevice();

    default RegisteredDevice getDevice() {
        return getRegisteredDevice();
    }

    public void setRegisteredDevice(RegisteredDevice device);

    public void setSessionId(String id);

    /**
     * Expiry values are read for a specific device id.
     */
    public long getExpiresAt(String deviceId);

    public void setPushToken(String token);

    public long getTokenExpiry(String deviceId);

    public void setRetryCount(int retryCount);

    public void saveTokens(String accessToken, long refreshToken, long expiresIn);

    public void clear();

    public void clearToken();

    public void clearUser();

    public void commit();


    public int getRetryCount();

    public boolean isDeviceRegistered();

    public boolean isLoggedIn();
}
