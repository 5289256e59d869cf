/*
 * Compresses log files into zip archives kept in the tempSuffix folder under LogManager's log
 * directory, and empties that folder again. compressFile packs one file as a single entry and
 * reports failure as null. zipDirectory walks a folder through addToZip and lets exceptions reach
 * the caller. closeQuietly runs in finally blocks so streams are released even after a failed
 * write.
 */
package com.jd.jrapp.library.log.util;

import android.text.TextUtils;

import com.jd.jrapp.library.log.LogManager;
import com.jd.jrapp.library.log.config.LogConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {


    /**
     * clear pre zip cache
     */
    public static void clearZipCache() {

        // Without a log directory there is no cache folder to clear.
        if(LogManager.getLogDirPath() == null) return;

        File filePath = new File(LogManager.getLogDirPath() + File.separator + LogConfig.tempSuffix);
        if (!filePath.exists()) {
            return;
        }

        // Only files directly inside the folder are removed, through AppUtils.clearDirectory.
        clearFileDir(filePath);
    }


    public static void clearFileDir(File directory) {
        if (!directory.exists()) return;
        AppUtils.clearDirectory(directory);
    }


    /**
     * 根据文件路径压缩文件
     */
    public static String compressFileByPath(String fileName) {

        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        File file = new File(fileName);

        return compressFile(file);
    }

    /**
     * 压缩文件的处理操作
     */
    public static String compressFile(File file) {
        String compressFileName = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        ZipOutputStream zos = null;

        try {

            if (!file.exists()) {
                return null;
            }

            //压缩文件存放的路径
            if(LogManager.getLogDirPath() == null) return null;

            File outputFileDir = new File(LogManager.getLogDirPath() + File.separator + LogConfig.tempSuffix);

            if (!outputFileDir.exists()) {
                outputFileDir.mkdirs();
            }

            //压缩文件
            File zipFile = new File(outputFileDir.getAbsolutePath() + File.separator + file.getName() + "." + LogConfig.zipSuffix);

            //输入流
            FileInputStream fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);

            //缓冲区
            byte[] bufs = new byte[1024 * 40];

            //压缩文件的输出流
            fos = new FileOutputStream(zipFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            zos = new ZipOutputStream(bos);

            //打包到压缩文件 的目录名称
            ZipEntry ze = new ZipEntry(file.getName());

            zos.putNextEntry(ze);

            //读取待压缩的文件并写进压缩包
            int read = -1;
            while ((read = bis.read(bufs)) != -1) {
                zos.write(bufs, 0, read);
                zos.flush();
            }

            bis.close();
            // Closing zos finishes the archive and closes bos and fos beneath it. The finally
            // block closes them again, which these stream classes treat as a no-op.
            zos.close();

            // The path is set only after a complete write, so any exception leaves the result
            // null.
            compressFileName = zipFile.getAbsolutePath();

        } catch (IOException e) {
            AppUtils.logException(e);
        } catch (Exception e) {
            AppUtils.logException(e);
        } catch (Throwable e) {
            AppUtils.logException(e);
        } finally {
            closeQuietly(bis);
            closeQuietly(zos);
            closeQuietly(fos);
        }

        return compressFileName;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
    }


    /**
     * 调用该方法压缩文件或文件夹
     *
     * @param src     源文件夹路径
     * @param zipFile zip文件路径
     */
    public static void zipDirectory(String src, String zipFile) throws Exception {
        //创建Zip包
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            //打开要输出的文件
            File file = new File(src);

            //压缩
            addToZip(file.getParent() + File.separator, file.getName(), out);
            out.finish();
            out.close();
        } finally {
            closeQuietly(out);
        }
    }

    private static void addToZip(String path, String srcFile, ZipOutputStream zipout) throws Exception {

        if(zipout == null) return;

        File file = new File(path + srcFile);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(srcFile);
            FileInputStream in = new FileInputStream(file);
            try {
                //添加到压缩包
                zipout.putNextEntry(zipEntry);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    zipout.write(buffer, 0, len);
                }
                in.close();
            } finally {
                closeQuietly(in);
            }
            zipout.closeEntry();
        } else {
            // Entry names come from srcFile alone, which on recursion is just the child's name, so
            // nested files carry no folder prefix. An empty folder gets an entry whose name ends
            // in a separator.
            String filelist[] = file.list();
            //没有文件,创建空文件夹
            if (filelist.length <= 0) {
                zipout.putNextEntry(new ZipEntry(srcFile + File.separator));
                zipout.closeEntry();
            }
            //有文件递归压缩
            for (int i = 0; i < filelist.length; i++) {
                // The path grows by one folder per level so the file is found on disk, while the
                // entry name stays the bare child name.
                addToZip(path + srcFile + "/", filelist[i], zipout);
            }
        }
    }

}
