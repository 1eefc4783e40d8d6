/*
 * The engine calls the abstract login, logout, pay and report methods on a subclass, which answers
 * through sendCallback. initOnCreate runs inside onCreate right after super, so subclasses set
 * themselves up there rather than by overriding onCreate.
 */
package my.alvinex.common;

import android.app.Activity;
import android.os.Bundle;

import standin.GameEngine;

/**
 * The game's own base activity: the engine calls the game-facing methods on it, and the game
 * answers the engine through sendCallback.
 */
public abstract class MainActivityBase extends Activity {
    /** Message name under which the engine learns that the account logged out. */
    public static final String CALLBACK_LOGOUT = "OnLogout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOnCreate();
    }

    public abstract void initOnCreate();

    public abstract void login();

    public abstract void login(String name_and_pass);

    public abstract void logout();

    public abstract void logoutAccount();

    public abstract void changeAccount();

    public abstract void pay(String pdatainfo);

    public abstract void submitExtendData(String data);

    /**
     * name selects the engine's handler and msg is the text passed to it, as in OnLogout plus the
     * given message.
     */
    public void sendCallback(String name, String msg) {
        GameEngine.receive(name, msg);
    }

    public void sendLogoutCallback(String msg) {
        sendCallback(CALLBACK_LOGOUT, msg);
    }

    public void finishGame() {
        finish();
    }
}
