/*
 * Persists strings and Item_Chat lists in the private "myRef" SharedPreferences file, storing each
 * list as Gson JSON under a key the caller chooses. Writes use apply, so the disk write happens in
 * the background, but later reads see the new value at once.
 */
package com.Kelin.JH;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SaveSystem {
    SharedPreferences sharedPreferences;
    Gson gson;

    public SaveSystem(Context c){
        sharedPreferences = c.getSharedPreferences("myRef", Context.MODE_PRIVATE);

        gson = new Gson();
    }

    public void SaveStringData(String Ref, String Data){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Ref, Data);
        editor.apply();
    }

    public String LoadStringData(String Ref){
        // Returns "" for a missing key.
        return sharedPreferences.getString(Ref, "");
    }

    public void saveArrayList(ArrayList<Item_Chat> list, String key){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }

    public ArrayList<Item_Chat> getArrayList(String key){
        String json = sharedPreferences.getString(key, null);
        // The TypeToken subclass keeps the generic element type, so elements come back as
        // Item_Chat objects.
        Type type = new TypeToken<ArrayList<Item_Chat>>() {}.getType();
        // A missing key gives null json, and Gson returns null for it, which Chat checks.
        return gson.fromJson(json, type);
    }
}
