package com.renbezo;

import android.content.Context;

import androidx.annotation.NonNull;

public class AppContextHolder
{

    private static AppContextHolder instance;

    Context appContext;

    private AppContextHolder(@NonNull Context ctx) {
        this.appContext = ctx.getApplicationContext();
    }

    public static AppContextHolder getInstance() {
        if (instance == null) {
            throw new IllegalStateException(AppContextHolder.class.getSimpleName()
                    + " is not initialized, "
                    + "call init(Application ctx) method first.");
        }
        return instance;
    }

    /**
     * Make sure it is initialized.
     * @param ctx The context, actually the desired Application object
     */
    public static void init(@NonNull Context ctx) {
        if (instance == null) {
            instance = new AppContextHolder(ctx);
        }
    }
}
