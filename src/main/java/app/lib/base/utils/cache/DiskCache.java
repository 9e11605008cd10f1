package app.lib.base.utils.cache;

import com.syrenor.android.utils.app.ApolloApplication;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import com.pelsatra.sdk.StringDecoder;
import app.lib.base.utils.storage.FileUtils;

/**
 * 磁盘缓存
 *
 */
public class DiskCache implements Cache {
    private DiskLruCache diskCache;
    private static final String cacheDirName = StringDecoder.decode("");
    private static final String cacheFileName = StringDecoder.decode("");

    public DiskCache() {
        /**
         * 创建缓存目录
         */
        File file = new File(ApolloApplication.getAppContext().getFilesDir(), StringDecoder.decode(""));
        try {
            if (file.exists()) {
                if (!file.isDirectory()) {
                    file.mkdirs();
                }
            } else {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * 创建缓存子目录，已存在同名文件时先删除
         */
        try {
            File fileLog = new File(file, StringDecoder.decode(""));
            if (fileLog.exists()) {
                if (!fileLog.isDirectory()) {
                    fileLog.delete();
                    fileLog.mkdirs();
                }
            } else {
                fileLog.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private synchronized Object readObject(String key) {
        for (int i = 0; i < 2; i++) {
            ensureOpen();
            try {
                if (contains(key)) {
                    DiskLruCache.Snapshot snapShot = diskCache.get(key);
                    if (snapShot != null && snapShot.getInputStream(0) != null) {
                        ObjectInputStream oi = new ObjectInputStream(snapShot.getInputStream(0));
                        Object value = oi.readObject();
                        oi.close();
                        return value;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // DiskLruCache has no contains(): a snapshot is opened and closed again
    private boolean contains(String key) throws IOException {
        DiskLruCache.Snapshot snapShot = diskCache.get(key);
        if (snapShot == null) {
            return false;
        }
        snapShot.close();
        return true;
    }

    private synchronized void ensureOpen() {
        try {
            if (diskCache == null) {
                diskCache = DiskLruCache.open(new File(new File(ApolloApplication.getAppContext().getFilesDir(), cacheDirName), cacheFileName), 1, 1, Long.MAX_VALUE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized Boolean getBoolean(String key) {
        Object obj = readObject(key);
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        return null;
    }

    @Override
    public synchronized Float getFloat(String key) {
        Object obj = readObject(key);
        if (obj instanceof Float) {
            return (Float) obj;
        }
        return null;
    }

    @Override
    public synchronized Long getLong(String key) {
        try {
            Object obj = readObject(key);
            if (obj instanceof Long) {
                return (Long) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public synchronized String getString(String key) {
        for (int i = 0; i < 2; i++) {
            try {
                ensureOpen();
                if (contains(key)) {
                    DiskLruCache.Snapshot snapShot = diskCache.get(key);
                    if (snapShot != null && snapShot.getInputStream(0) != null) {
                        InputStreamReader isr = new InputStreamReader(snapShot.getInputStream(0), StringDecoder.decode(""));
                        byte[] bytes = FileUtils.readReaderBytes(isr);
                        isr.close();
                        return new String(bytes, StringDecoder.decode(""));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public synchronized void remove(String key) {
        ensureOpen();
        try {
            diskCache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized Integer getInteger(String key) {
        try {
            Object obj = readObject(key);
            if (obj instanceof Integer) {
                return (Integer) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public synchronized void putValue(String key, Object value) {
        ensureOpen();
        try {
            DiskLruCache.Editor editor = diskCache.edit(key);
            OutputStream os = editor.newOutputStream(0);
            if (value instanceof String) {
                FileUtils.writeString(os, (String) value);
            } else {
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(os);
                objectOutputStream.writeObject(value);
                objectOutputStream.flush();
                objectOutputStream.close();
            }
            editor.commit();
            diskCache.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
