/*
 * Carries an in-app message and rebuilds it from Base64 text holding a serialized object.
 */
package com.jaldano.core;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * An in-app message: title, content and the param its tap opens.
 */
public class NotifyInfo implements Serializable {
    /**
     * Fixed, so serialized messages can still be read while the class stays compatible.
     */
    private static final long serialVersionUID = 1L;

    public String title;
    public String content;
    public String param;

    public NotifyInfo(String title, String content, String param) {
        this.title = title;
        this.content = content;
        this.param = param;
    }

    /**
     * Reads a message from its Base64 object stream; null or empty text gives null.
     */
    public static NotifyInfo parse(String text) throws IOException, ClassNotFoundException {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 is reported as IOException, so callers handle one exception type
            // for bad text.
            throw new IOException(e);
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return (NotifyInfo) in.readObject();
        } catch (ClassCastException e) {
            // A stream holding some other class is reported the same way.
            throw new IOException(e);
        } finally {
            // Closes the stream whether reading succeeded or threw.
            in.close();
        }
    }
}
