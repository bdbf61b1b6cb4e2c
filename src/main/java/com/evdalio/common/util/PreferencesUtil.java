/*
 * Stores strings and Java-serialized objects in one SharedPreferences file named after the
 * package. An object goes through ObjectOutputStream, then Base64 text, then the string setter,
 * and getPreferences reverses those steps; both setters treat null as removal of the key.
 */
package com.evdalio.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Strings and serialized objects in the app's preferences. An object is kept as Base64 text of
 * its serialized form; setting null removes the key.
 */
public class PreferencesUtil {

    private static SharedPreferences getSp(Context context) {
        // Every key here lives in the same private file, named after the package.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getStringPreferences(Context context, String key) {
        return getSp(context).getString(key, null);
    }

    public static void setPreferences(Context context, String key, String value) {
        if (value == null) {
            // apply writes to disk in the background; the in-memory value changes at once.
            getSp(context).edit().remove(key).apply();
        } else {
            getSp(context).edit().putString(key, value).apply();
        }
    }

    /**
     * Returns null when nothing is stored or the stored text cannot be read back.
     */
    public static Object getPreferences(Context context, String key) {
        String text = getStringPreferences(context, key);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setPreferences(Context context, String key, Object value) {
        if (value == null) {
            // The cast picks the String overload, which removes the key.
            setPreferences(context, key, (String) null);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The whole object graph must be Serializable; otherwise writeObject throws and
            // nothing is stored.
            out.writeObject(value);
            out.close();
            // DEFAULT inserts line breaks into long output, which decoding with the same flag
            // accepts.
            setPreferences(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
