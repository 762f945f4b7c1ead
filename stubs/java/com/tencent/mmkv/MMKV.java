// Stands in for Tencent MMKV (com.tencent.mmkv.MMKV): served, but its native library cannot load on
// a desktop JVM. Keeps each store's values in memory and, once initialize() named the root folder,
// in a file there (files/mmkv/<id>). One JVM process, so the process mode changes nothing.
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;
    private static final Map<String, MMKV> stores = new HashMap<>();

    private final HashMap<String, Object> values = new HashMap<>();
    private final File file;

    private MMKV(File file) {
        this.file = file;
        if (file != null && file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                @SuppressWarnings("unchecked")
                Map<String, Object> saved = (Map<String, Object>) in.readObject();
                values.putAll(saved);
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        return rootDir;
    }

    /**
     * Before initialize() this stub makes a store that lives only in memory, while MMKV throws
     * IllegalStateException when no root folder has been set.
     */
    public static synchronized MMKV mmkvWithID(String mmapID, int mode) {
        MMKV kv = stores.get(mmapID);
        if (kv == null) {
            kv = new MMKV(rootDir == null ? null : new File(rootDir, mmapID));
            stores.put(mmapID, kv);
        }
        return kv;
    }

    private synchronized void set(String key, Object value) {
        values.put(key, value);
        save();
    }

    private synchronized <T> T read(String key, Class<T> type, T defaultValue) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    /**
     * Each change rewrites the whole map to the file with Java serialization, while MMKV writes
     * into a memory-mapped file; a failed write here only prints the error, and the change stays
     * in memory.
     */
    private void save() {
        if (file == null) return;
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getString(String key, String defValue) { return read(key, String.class, defValue); }

    /**
     * Here putString returns nothing, while MMKV implements SharedPreferences.Editor, so its put
     * methods return the editor for chaining.
     */
    public void putString(String key, String value) { set(key, value); }

    public boolean getBoolean(String key, boolean defValue) { return read(key, Boolean.class, defValue); }

    public void putBoolean(String key, boolean value) { set(key, value); }

    public int getInt(String key, int defValue) { return read(key, Integer.class, defValue); }

    public void putInt(String key, int value) { set(key, value); }

    public long getLong(String key, long defValue) { return read(key, Long.class, defValue); }

    public void putLong(String key, long value) { set(key, value); }

    public float getFloat(String key, float defValue) { return read(key, Float.class, defValue); }

    public void putFloat(String key, float value) { set(key, value); }

    public double decodeDouble(String key, double defValue) { return read(key, Double.class, defValue); }

    public boolean encode(String key, double value) {
        set(key, value);
        return true;
    }

    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> defValue) {
        HashSet<String> set = read(key, HashSet.class, null);
        return set == null ? defValue : new HashSet<>(set);
    }

    public boolean encode(String key, Set<String> value) {
        set(key, new HashSet<>(value));
        return true;
    }

    public byte[] decodeBytes(String key) { return read(key, byte[].class, null); }

    public boolean encode(String key, byte[] value) {
        set(key, value.clone());
        return true;
    }

    /** Stored as its Parcel bytes, as MMKV does. */
    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        set(key, parcel.marshall());
        parcel.recycle();
        return true;
    }

    /** Rebuilt through the class's CREATOR; null when absent or unreadable. */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        byte[] bytes = decodeBytes(key);
        if (bytes == null || tClass == null) return null;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public synchronized boolean containsKey(String key) { return values.containsKey(key); }

    public boolean contains(String key) { return containsKey(key); }

    public synchronized void remove(String key) {
        values.remove(key);
        save();
    }

    public synchronized Map<String, ?> getAll() { return new HashMap<>(values); }

    public synchronized void clear() {
        values.clear();
        save();
    }
}
