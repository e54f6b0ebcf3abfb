/*
 * Empties the app's internal and external cache directories by deleting their contents
 * depth-first, while the two cache directories themselves stay in place.
 */
package com.renroria.ChangeCar.Tools;

import android.content.Context;

import java.io.File;

//清理缓存：删除应用的内部与外部缓存目录中的内容
public class DataCleanManager {

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteDir(child);
            // Deletion comes after the recursive call because a directory can only be deleted once
            // it is empty.
            child.delete();
        }
    }
}
