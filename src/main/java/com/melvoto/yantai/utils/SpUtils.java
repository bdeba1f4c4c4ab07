/*
 * Static helpers over named SharedPreferences files, each opened by name in private mode through
 * the application context on every call, so MyApplication.mContext must be set first. Writes
 * choose the editor method from the value's runtime type and reads choose the getter from the
 * default's type. All writes go through the nested compat class, which calls apply by reflection
 * and falls back to commit.
 */
package com.melvoto.yantai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvoto.yantai.application.MyApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SpUtils {

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param key
     * @param object
     */
    public static void put(String FILE_NAME, String key, Object object) {
        SharedPreferences sp = MyApplication.mContext.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // A type not listed is stored as its toString text, e.g. a Double 1.5 is saved as the
        // String "1.5" and must be read with a String default; a null value fails at toString.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @param key
     * @param defaultObject
     */
    public static Object get(String FILE_NAME, String key, Object defaultObject) {
        SharedPreferences sp = MyApplication.mContext.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        // The default's type decides which getter runs. A default of any other type, or null,
        // returns null without reading, and a stored value of a different type makes the getter
        // throw.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    /**
     * 移除某个key值已经对应的值
     *
     * @param key
     */
    public static void remove(String FILE_NAME, String key) {
        SharedPreferences sp = MyApplication.mContext.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removing a key that is absent leaves the file unchanged.
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear(String FILE_NAME) {
        SharedPreferences sp = MyApplication.mContext.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only the keys in the named file are cleared; other preference files are untouched.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     *
     * @param key
     */
    public static boolean contains(String FILE_NAME, String key) {
        SharedPreferences sp = MyApplication.mContext.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll(String FILE_NAME) {
        SharedPreferences sp = MyApplication.mContext.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // SharedPreferences documents this map as read-only, so callers must copy it before
        // changing it.
        return sp.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     *
     */
    private static class SharedPreferencesCompat {
        /**
         * Resolved once when the class loads and reused for every write; null means the lookup
         * failed.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                // A null method or any reflection failure falls through to commit, which writes
                // synchronously, whereas apply returns at once and writes in the background.
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }

}
