/*
 * Builds the app's folder paths under the external storage root's Morin directory, and offers
 * helpers for extensions, size text, UTF-8 text reading and writing, and deletion. The path
 * getters only build strings; the only place here that creates a folder is writeTxtToFile, for its
 * target directory. The deletion methods are instance methods reached through the lazily created
 * singleton, while the rest are static.
 */
package com.beltevan.morin.Uitl;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;

//文件工具
public class FileUtils {

    private static FileUtils fileUtils = null;
    public static FileUtils getInstance() {
        if (fileUtils == null) {
            synchronized (FileUtils.class) {
                if (fileUtils == null) {
                    fileUtils = new FileUtils();
                }
            }
        }
        return fileUtils;
    }

    //魔音根目录
    private static String getMorinPath() {
        // Ends with a slash, so sub-folder names can be appended directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Morin/";
    }

    //下载的歌曲
    public static String getMusicDownPath() {
        return getMorinPath() + "music/";
    }

    //歌词，结尾不带 /
    public static String getMusicLrcPath() {
        // Still usable as the dir of writeTxtToFile, because File adds its own separator between
        // dir and name.
        return getMorinPath() + "lrc";
    }

    //下载的封面
    public static String getMusicPicPath() {
        return getMorinPath() + "pic/";
    }

    //封面缓存
    public static String getMusicCachePicPath() {
        // Sits inside cache/, so deleting the cache directory also removes cached covers.
        return getMorinCachePath() + "pic/";
    }

    //缓存，清除缓存时整个删除
    public static String getMorinCachePath() {
        return getMorinPath() + "cache/";
    }

    //扩展名（小写，不带点）
    public static String getExtensionName(String filename) {
        // Only the last dot counts: "a.tar.GZ" gives "gz". Null input, a name without a dot, or a
        // trailing dot each give an empty string.
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot > -1 ? filename.substring(dot + 1).toLowerCase() : "";
    }

    //文件大小，如 3.5 MB
    public static String readableFileSize(long size) {
        if (size <= 0) return "0 B";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // group is the whole power of 1024 at or below size: 3670016 gives about 2.17, so group 2
        // and 3670016 / 1048576 = 3.5 MB, while 1023 gives group 0.
        int group = (int) (Math.log10(size) / Math.log10(1024));
        // "#,##0.#" keeps at most one decimal and groups thousands, for example "1,023 B"; the
        // separators follow the default locale.
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    //读取歌词文件
    public static String getLrcContent(File file) {
        StringBuilder content = new StringBuilder();
        // Reads as UTF-8 whatever the platform default is; try-with-resources closes the reader
        // even on error.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, ends with a newline.
                content.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure it returns whatever was read before the error, which may be an empty
        // string.
        return content.toString();
    }

    //写入文本文件，目录不存在就创建
    public static void writeTxtToFile(String text, String dir, String name) {
        File path = new File(dir);
        if (!path.exists()) {
            // mkdirs also creates any missing parent folders.
            path.mkdirs();
        }
        // FileOutputStream without append replaces an existing file of the same name; errors are
        // only printed.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(path, name)), "UTF-8")) {
            writer.write(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除目录及其中所有文件
    public boolean deleteDirectory(String dir) {
        File dirFile = new File(dir);
        // Returns false for a missing path or a plain file.
        if (!dirFile.isDirectory()) {
            return false;
        }
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (File file : files) {
                // Recurses into subfolders and stops at the first failure, leaving later entries
                // in place.
                boolean ok = file.isDirectory() ? deleteDirectory(file.getAbsolutePath()) : file.delete();
                if (!ok) {
                    return false;
                }
            }
        }
        // The folder itself goes last, because File.delete fails on a directory that is not empty.
        return dirFile.delete();
    }

    //删除单个文件
    public boolean deleteSingleFile(String path) {
        File file = new File(path);
        // The isFile check means directories and missing paths both return false without deleting
        // anything.
        return file.isFile() && file.delete();
    }
}
