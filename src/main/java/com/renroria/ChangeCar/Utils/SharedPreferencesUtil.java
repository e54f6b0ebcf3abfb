/*
 * Wraps Android SharedPreferences for files named by the caller. Each method fetches the file in
 * private mode from the held Context, then reads, writes, removes or clears entries. Every write
 * goes through commit, which finishes on the calling thread before returning, and only
 * saveSharedPreference passes its success flag back.
 */
package com.renroria.ChangeCar.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class SharedPreferencesUtil {
    /**
     * Source for every file lookup; it is set once by the constructor.
     */
    private Context context;

    public SharedPreferencesUtil(Context context) {
        this.context = context;
    }

    // 删除键值对数据
    public void deleteShared(String userfile){
        SharedPreferences.Editor sharedata = context.getSharedPreferences(userfile, Context.MODE_PRIVATE).edit();
        // clear drops every key in the named file, whatever code wrote it.
        sharedata.clear();
        sharedata.commit();
    }

    // 删除单个键值对数据
    public void deleteSharedKey(String userfile, String key){
        SharedPreferences.Editor sharedata = context.getSharedPreferences(userfile, Context.MODE_PRIVATE).edit();
        // Removing a key that is absent leaves the file unchanged.
        sharedata.remove(key);
        sharedata.commit();
    }
    // 写入String类型键值对数据
    public void putString(String userfile, String key, String value) {
        SharedPreferences.Editor sharedata = context.getSharedPreferences(userfile, Context.MODE_PRIVATE).edit();
        sharedata.putString(key, value);
        sharedata.commit();
    }

    // 读取String类型键值对数据
    public String getString(String userfile, String key, String defValue) {
        SharedPreferences sharedata = context.getSharedPreferences(userfile, Context.MODE_PRIVATE);
        // defValue comes back only when the key is missing; a key stored as another type makes
        // getString throw ClassCastException.
        return sharedata.getString(key, defValue);
    }

    // 写入boolean类型键值对数据
    public void putBoolean(String userfile, String key, boolean value) {
        SharedPreferences.Editor sharedata = context.getSharedPreferences(userfile, Context.MODE_PRIVATE).edit();
        sharedata.putBoolean(key, value);
        sharedata.commit();
    }

    // 读取boolean类型键值对数据
    public boolean getBoolean(String userfile, String key, boolean defValue) {
        SharedPreferences sharedata = context.getSharedPreferences(userfile, Context.MODE_PRIVATE);
        return sharedata.getBoolean(key, defValue);
    }

    // 写入任意类型数据
    @SuppressWarnings("unchecked")
    public boolean saveSharedPreference(String userfile,
                                        Map<String, Object> mapdata) {
        SharedPreferences.Editor editor = context.getSharedPreferences(userfile, Context.MODE_PRIVATE).edit();
        // 得到Map的key-value映射集
        Set<Map.Entry<String, Object>> entrySet = mapdata.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            Object value = entry.getValue();
            // The runtime class picks the setter: a map holding status 1 and phone "123" calls
            // putInt for status and putString for phone. Double, Set, null or other values are
            // skipped without error, so a null value does not remove an existing key.
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), ((Boolean) value).booleanValue());
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), ((Integer) value).intValue());
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), ((Float) value).floatValue());
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), ((Long) value).longValue());
            } else if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            }
        }
        // All entries go into one editor and one commit, and the boolean result of that commit is
        // returned.
        return editor.commit();
    }

    // 读取任意类型数据
    public Map<String, ?> readSharedPreference(String userfile) {
        SharedPreferences share = context.getSharedPreferences(userfile, Context.MODE_PRIVATE);
        return share.getAll();
    }

    // 写入int类型键值对数据
    public void putInt(String userfile, String key, Integer value) {
        SharedPreferences.Editor sharedata = context.getSharedPreferences(userfile, Context.MODE_PRIVATE).edit();
        // value is unboxed for putInt, so passing null throws NullPointerException before anything
        // is written.
        sharedata.putInt(key, value);
        sharedata.commit();
    }

    // 读取int类型键值对数据
    public Integer getInt(String userfile, String key, Integer defValue) {
        SharedPreferences sharedata = context.getSharedPreferences(userfile, Context.MODE_PRIVATE);
        // defValue is unboxed before the lookup, so a null default throws NullPointerException
        // even when the key exists.
        return sharedata.getInt(key, defValue);
    }

}
