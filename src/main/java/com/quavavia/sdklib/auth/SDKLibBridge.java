/*
 * Keeps SDK session state that is shared across activities and pages in one lazily created
 * singleton reached through get(). AuthActivity writes the register and first-login flags and the
 * just-registered user, and clears the logged-in flag when it is destroyed.
 */
package com.quavavia.sdklib.auth;

import com.quavavia.sdklib.open.respinfo.SDKInitResp;
import com.quavavia.sdklib.view.FloatingViewResp;

import java.util.List;

public class SDKLibBridge {
    private boolean loggedIn;
    private String ticket;
    private boolean registerLogin;
    private boolean firstLogin;
    /**
     * User saved after a successful registration; set back to null after a password change.
     */
    private UserInfo tempRegisterUser;
    private List<FloatingViewResp.ButtonInfo> floatingViews;
    private SDKInitResp initResp;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isRegisterLogin() {
        return registerLogin;
    }

    public void setIsRegisterLogin(boolean registerLogin) {
        this.registerLogin = registerLogin;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setIsFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public UserInfo getTempRegisterUser() {
        return tempRegisterUser;
    }

    public void setTempRegisterUser(UserInfo user) {
        this.tempRegisterUser = user;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }


    public List<FloatingViewResp.ButtonInfo> getFloatingViews() {
        return floatingViews;
    }

    public void setFloatingViews(List<FloatingViewResp.ButtonInfo> floatingViews) {
        this.floatingViews = floatingViews;
    }

    /**
     * Null is ignored, so any earlier response is kept.
     */
    public void setInitResp(SDKInitResp data) {
        if (data != null) {
            initResp = data;
        }
    }

    public SDKInitResp getInitResp() {
        return initResp;
    }

    /**
     * The holder class is loaded on the first get() call, so class initialization creates the
     * instance once, lazily and thread-safely.
     */
    private static class Holder {
        private static final SDKLibBridge INSTANCE = new SDKLibBridge();
    }

    public static SDKLibBridge get() {
        return Holder.INSTANCE;
    }

}
