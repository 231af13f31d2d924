package common;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.denghailong.musicpad.MainApplication;

/**
 * A named SharedPreferences file of the application ("user_info" is the one AppConfig keeps the
 * login in).
 */
public final class Prefs {

    private Prefs() {
    }

    public static SharedPreferences forName(String name) {
        return MainApplication.getSharedApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
