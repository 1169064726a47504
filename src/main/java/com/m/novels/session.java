/*
 * Thin wrapper over the "novel" SharedPreferences file, holding two values: the online setting as
 * a string with default "0", and the last bound page with default 1. Each setter commits
 * synchronously, so the value is on disk before the call returns. novelAdapter, readNovel and
 * settingDialog each create their own instance over the same file.
 */
package com.m.novels;

import android.content.Context;
import android.content.SharedPreferences;

public class session {
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String appSession = "novel";
    private String online = "isOnline";
    private String lastPage="pageNumber";

    public session(Context context) {
        this.context = context;
        preferences=context.getSharedPreferences(appSession,Context.MODE_PRIVATE);
        editor=preferences.edit();

    }
    public void setOnline(String type){
        editor.putString(online,type);
        editor.commit();
    }

    public String getOnline(){
        return preferences.getString(online,"0");
    }
    public void setLastPageNumber(int pageNumber){
        editor.putInt(lastPage,pageNumber);
        editor.commit();
    }
    public int getLastPageNumber(){
       return preferences.getInt(lastPage,1);
    }
}
