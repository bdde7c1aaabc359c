/*
 * Declares storage for session state. It covers tokens, user info with a login stream, mode id,
 * push token and push flag, and the registered device. It also covers per-domain cookie lists,
 * hint and agreement flags, and the scale mode. observeLogin is the only member that returns a
 * stream; all the others read or write values directly. Two default methods are aliases:
 * saveObretroTokens writes through storeTokens, and getDevice reads through getRegisteredDevice.
 */
package com.galbero.natbase.data;

import app.core.Optional;

import com.galbero.nat.obretro.data.entity.Tokens;
import com.galbero.natbase.data.entity.RegisteredDevice;
import com.galbero.natbase.data.entity.UserInfo;

import io.reactivex.Observable;
import okhttp3.Cookie;

import java.util.List;

/**
 * Session state: tokens, user, registered device, push token, hints shown and player settings.
 */
public interface SessionStore{

    public Tokens getTokens();

    public void storeTokens(Tokens tokens);

    /**
     * Both names reach the same storage, so an override of storeTokens changes the behaviour of
     * both.
     */
    default void saveObretroTokens(Tokens tokens) {
        storeTokens(tokens);
    }

    public Observable<Optional<UserInfo>> observeLogin();

    public UserInfo getUser();

    public void setUserInfo(UserInfo userInfo);

    public void setModeId(Integer modeId);

    public Integer getModeId();

    public String getToken();

    public void saveToken(String token);

    public void setPushToken(String pushToken);

    public String getPushToken();

    public boolean isAgreementShown();

    public boolean isLiveHintsShown();

    /**
     * Cookies are read for a given domain.
     */
    public List<Cookie> getCookies(String domain);

    /**
     * Stores the cookie list under the key of the given domain.
     */
    public void saveCookies(String domain, List<Cookie> cookies);

    public boolean isVodHintsShown();

    public void setPushEnabled(boolean enabled);

    public RegisteredDevice getRegisteredDevice();

    /**
     * Alias with no logic of its own; an override of getRegisteredDevice changes both.
     */
    default RegisteredDevice getDevice() {
        return getRegisteredDevice();
    }

    public void setRegisteredDevice(RegisteredDevice device);

    /**
     * Uses the same domain key as getCookies and saveCookies.
     */
    public void clearCookies(String domain);

    /**
     * Keyed by device id, like getTokenExpiry below.
     */
    public long getExpiresAt(String deviceId);

    public void setRegisterUserId(String userId);

    public long getTokenExpiry(String deviceId);

    public void setScaleMode(int scaleMode);

    public void saveTokens(String accessToken, long refreshToken, long expiresIn);

    public void markLiveHintsShown();

    public void markAgreementShown();

    public void markObretroHintsShown();

    public void markVodHintsShown();


    public int getScaleMode();

    public boolean isPushEnabled();

    public boolean isObretroHintsShown();
}
