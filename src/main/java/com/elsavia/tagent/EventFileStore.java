package com.elsavia.tagent;

import android.content.Context;
import android.util.Base64;

import com.hy.gametools.utils.HttpClientUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypted event files under the app's files dir, at most storeSetting of them. readAll remembers
 * what it read, so that a delivered upload can remove exactly those files.
 */
public class EventFileStore {
    public interface Listener {
        /** A new file is saved. */
        void onReady();
    }

    public final Encryptor encryptor = new Encryptor();
    Listener listener;
    int storeSetting;
    private final File dir;
    private final List<File> lastRead = new ArrayList<File>();
    private int sequence;

    public EventFileStore(Context context, TagentListener tagentListener) {
        dir = new File(context.getFilesDir(), "tagent_events");
    }

    /** False when the store is full or the file can't be written; the caller keeps its events. */
    public boolean save(byte[] data) {
        dir.mkdirs();
        if (storeSetting > 0 && files().length >= storeSetting) {
            return false;
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + (sequence++) + ".ev");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
        } catch (Exception e) {
            file.delete();
            return false;
        }
        if (listener != null) {
            listener.onReady();
        }
        return true;
    }

    public List<String> readAll() {
        lastRead.clear();
        List<String> texts = new ArrayList<String>();
        for (File file : files()) {
            try {
                texts.add(HttpClientUtils.read(new FileInputStream(file)));
                lastRead.add(file);
            } catch (Exception ignored) {
            }
        }
        return texts;
    }

    /** Deletes the files of the last readAll; returns how many. */
    int removeRead() {
        int n = 0;
        for (File file : lastRead) {
            if (file.delete()) {
                n++;
            }
        }
        lastRead.clear();
        return n;
    }

    private File[] files() {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /** AES keyed from the app key (its SHA-256, first 16 bytes); the text is Base64. */
    public static class Encryptor {
        public String encrypt(String content) {
            try {
                return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, RequestParams.appKey).doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
            } catch (Exception e) {
                return "";
            }
        }

        public static String decrypt(String appKey, String text) throws Exception {
            return new String(cipher(Cipher.DECRYPT_MODE, appKey).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        }

        private static Cipher cipher(int mode, String appKey) throws Exception {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(appKey.getBytes("UTF-8")), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher;
        }
    }
}
