/*
 * Appends log text to a file as framed records. Messages collect in a fixed ByteBuffer, and when
 * the next one would not fit, the buffered bytes are encoded by LogManager's spot logger and
 * written as a length header followed by the encoded block. writeRecord switches to a new file
 * when a record would reach the size limit, when the current file has vanished, or when its parent
 * folder no longer matches the current date. open must run before write or forceFlush, which rely
 * on the buffer, file, channel and static limits it sets; all calls come from the cache worker
 * thread.
 */
package com.jd.jrapp.library.log.writer;

import android.text.TextUtils;

import com.jd.jrapp.library.log.LogManager;
import com.jd.jrapp.library.log.config.LogConfig;
import com.jd.jrapp.library.log.debug.DebugLog;
import com.jd.jrapp.library.log.spi.LogWriter;
import com.jd.jrapp.library.log.util.AppUtils;
import com.jd.jrapp.library.log.util.PrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class LogFileWriter {

    //文件输出流
    private FileOutputStream outputStream;

    //文件管道
    private FileChannel channel;

    //日志字节参数流
    private ByteBuffer buffer;

    //日志文件路径
    private String path;

    //文件句柄
    private File file;

    //日志文件最大大小
    private static long maxFileSize = 0;

    //缓存区域大小
    private static int bufferSize = 0;

    public LogFileWriter(String path){
        this.path = path;
    }

    /** 写打开 */
    public boolean open() {
        // The config sets the file limit; a value of 0 falls back to LogConfig:
        // 1048576 bytes per file and 51200 bytes of buffer.
        if (LogManager.getConfig() != null) {
            // maxFileSize is static, so the limit from the latest open applies to every instance.
            maxFileSize = LogManager.getConfig().getMaxFileSize();
        }

        if (maxFileSize == 0) {
            maxFileSize = LogConfig.maxFileSize;
        }

        // bufferSize is static and is set only on the first open; later changes to
        // LogConfig.cacheBufferSize are not picked up.
        if (bufferSize == 0) {
            bufferSize = LogConfig.cacheBufferSize;
        }

        // Reached only when the config gives a negative limit; then no buffer or file is prepared.
        if (maxFileSize <= 0) {
            return false;
        }

        try {

            buffer = ByteBuffer.allocate(bufferSize);
            file = new File(path);

            if (!file.exists()) {
                boolean created = createFile(file);
                if (LogManager.isDebugEnabled()) {
                    DebugLog.info("创建文件[" + created + "]:文件名 = " + path);
                }
            }

            // If the file could not be created, outputStream and channel stay null while open
            // still returns true; writeRecord then tries to create a file again on the next
            // record.
            if (file.exists()) {
                outputStream = new FileOutputStream(file, true);
                channel = outputStream.getChannel();

                if (LogManager.isDebugEnabled()) {
                    DebugLog.info("JDDLogFileManager init FileOutputStream FileChannel success");
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        } catch (Throwable e) {
            AppUtils.logException(e);
        }

        if (LogManager.isDebugEnabled()) {
            DebugLog.info("JDDLogFileManager init 完成");
        }

        return true;
    }

    /** 写日志内容 */
    public void write(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Supplies both the length check and the byte encoding; without it nothing is buffered or
        // written.
        LogWriter writer = LogManager.getSpotLogger();
        if (writer == null) {
            return;
        }

        if (!writer.write(message)) {
            if (LogManager.isDebugEnabled()) {
                DebugLog.error("this content length is too long.");
            }
            return;
        }

        try {
            byte[] temp = message.getBytes();
            // Fast path: the message fits in the remaining buffer and is only copied, with no disk
            // I/O.
            if ((buffer.position() + temp.length) <= bufferSize) {

                buffer.put(message.getBytes());

                if (LogManager.isDebugEnabled()) {
                    String log = "写入缓存[本次数据]:本次数据大小 = " + message.getBytes().length + "字节,写入后缓存大小 = " + buffer.position()
                            + "字节 < " + bufferSize + " 字节（缓存区域设置大小）";
                    DebugLog.info(log);
                }
                return;
            }

            // Example with a 51200-byte buffer: 51000 bytes are buffered and a 300-byte message
            // arrives. Because 51300 exceeds the buffer, the 51000 bytes are encoded and written
            // as one record, rewind moves the position back to 0, and the 300 bytes start the next
            // block.
            if (buffer.position() > 0) {
                byte[] b = new byte[buffer.position()];
                System.arraycopy(buffer.array(), 0, b, 0, buffer.position());
                byte[] data = writer.encode(b);
                if (data != null) {
                    writeRecord(AppUtils.intToBytes(data.length), data);
                }
            }

            ((Buffer) buffer).rewind();

            if (LogManager.isDebugEnabled()) {
                DebugLog.info("写入完成[成功]:清空缓存区域done");
            }

            // A message larger than the whole buffer bypasses it and is encoded and written as a
            // record of its own.
            if (temp.length <= bufferSize) {

                buffer.put(temp);

                if (LogManager.isDebugEnabled()) {
                    String log = "写入缓存[剩余数据]:剩余数据大小 = " + message.getBytes().length + "字节,写入后缓存大小 = " + buffer.position() + "字节 < "
                            + bufferSize + " 字节（缓存区域设置大小）";
                    DebugLog.info(log);
                }
            } else {
                byte[] data = writer.encode(temp);
                if (data != null) {
                    writeRecord(AppUtils.intToBytes(data.length), data);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Each record is the bytes from AppUtils.intToBytes of the encoded length followed by the
     * encoded data, so a reader can split blocks whose length the transformer may have changed. A
     * record is written only if outputStream and channel are open after the file checks below.
     */
    private void writeRecord(byte[] size, byte[] data) {
        if (size == null || data == null) {
            return;
        }

        try {
            //文件句柄不存在
            if (file == null) {
                return;
            }

            // Rotation check, counting the header. With a 1048576-byte limit and a file of 1048000
            // bytes, a 600-byte record gives 1048600, so the current file is closed and a new path
            // is taken before writing.
            if ((size.length + data.length + file.length()) >= maxFileSize) {
                // 关闭之前文件
                if (channel != null) {
                    channel.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }

                // 需要重新创建一个新文件
                String name = file.getName();
                if (TextUtils.isEmpty(name)) {
                    return;
                }

                // The new path comes from AppUtils.getLogFilePath with the old file name's prefix,
                // so a rotated file keeps the same prefix.
                String prefix = AppUtils.getNamePrefix(name);

                String filePath = AppUtils.getLogFilePath(LogManager.getContext(), prefix);
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }

                file = new File(filePath);

                if (LogManager.isDebugEnabled()) {
                    DebugLog.info(name + "文件大小超限,需要重新创建文件" + filePath);
                }

                if (!file.exists()) {
                    boolean created = createFile(file);
                    if (LogManager.isDebugEnabled()) {
                        DebugLog.info("创建文件[" + created + "]:文件名 = " + filePath);
                    }

                    if (!created) {
                        return;
                    }
                }

                outputStream = new FileOutputStream(file, true);
                channel = outputStream.getChannel();
            } else if (!file.exists()) {
                String filePath = AppUtils.getLogFilePath(LogManager.getContext(), AppUtils.getNamePrefix(file.getName()));
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }

                file = new File(filePath);
                boolean created = createFile(file);
                if (LogManager.isDebugEnabled()) {
                    DebugLog.info("创建文件[" + created + "]:文件名 = " + filePath);
                }

                if (!created) {
                    return;
                }

                outputStream = new FileOutputStream(file, true);
                channel = outputStream.getChannel();

            } else if (file != null && file.getParentFile() != null) {
                String dir = file.getParentFile().getName();
                // The parent folder name is compared with AppUtils.getCurrentDate(); once they
                // differ, the day has changed, so writing moves to a new file from getLogFilePath.
                if (dir == null || dir.equals(AppUtils.getCurrentDate())) {
                    // 相等表示可写文件
                } else {
                    if (channel != null) {
                        channel.close();
                    }

                    if (outputStream != null) {
                        outputStream.close();
                    }

                    String filePath = AppUtils.getLogFilePath(LogManager.getContext(), AppUtils.getNamePrefix(file.getName()));
                    if (TextUtils.isEmpty(filePath)) {
                        return;
                    }

                    file = new File(filePath);

                    boolean created = createFile(file);
                    if (LogManager.isDebugEnabled()) {
                        DebugLog.info("创建文件[" + created + "]:由于当前时间不匹配，文件名 = " + filePath);
                    }

                    outputStream = new FileOutputStream(file, true);
                    channel = outputStream.getChannel();
                }
            }

            if (outputStream == null || channel == null) {
                if (LogManager.isDebugEnabled()) {
                    DebugLog.error("FileOutputStream 或者 mFileChannel 为null");
                }
                return;
            }

            if (LogManager.isDebugEnabled()) {
                String pro = "写入完成[开始]:当前文件=" + file.getName() + ",大小=" + file.length()
                        + "字节,待写入数据大小(含消息头) = " + (size.length + data.length) + "字节";
                DebugLog.info(pro);
            }

            int length = size.length;
            // The start position lets a partial write be undone: if either part is not written in
            // full, the file is truncated back to this point so no half record remains.
            long startPosition = channel.position();

            // 写入消息头
            if (length == channel.write(ByteBuffer.wrap(size))) {

                // 写入消息体
                if (data.length == channel.write(ByteBuffer.wrap(data))) {

                    if (LogManager.isDebugEnabled()) {
                        String success = "写入完成[成功]:当前文件=" + file.getName() + ",大小=" + file.length() + "字节";
                        DebugLog.info(success);
                    }
                } else {
                    if (LogManager.isDebugEnabled()) {
                        String failed = "写入完成[失败]:当前文件=" + file.getName() + ",大小=" + file.length() + "字节";
                        DebugLog.error(failed);
                    }

                    channel.truncate(startPosition);
                }

            } else {
                if (LogManager.isDebugEnabled()) {
                    String failed = "写入完成[失败]:当前文件名" + file.getName() + ",大小=" + file.length() + "字节";
                    DebugLog.error(failed);
                }

                channel.truncate(startPosition);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
    }

    /**
     * 创建文件
     */
    private boolean createFile(File file) {
        if (file == null) {
            return false;
        }

        // Creates missing parent folders, then the file. On success the absolute path is stored in
        // prefs under the name prefix, or under LogConfig.prefix when that prefix is empty;
        // LogConfig.prefix is the key CacheWorker reads when it opens a writer.
        File parent = file.getParentFile();
        if (parent == null) {
            return false;
        }

        boolean boo = true;

        if (!parent.exists()) {
            boo = parent.mkdirs();
        }

        if (boo) {
            try {
                // createNewFile returns false if the file already exists, so an existing file
                // counts as a failure here.
                boo &= file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        if (boo) {
            // 创建成功，加入到prefs
            String key = AppUtils.getNamePrefix(file.getName());
            if (!TextUtils.isEmpty(key)) {
                PrefsUtils.putValue(key, file.getAbsolutePath());
            }else{
                PrefsUtils.putValue(LogConfig.prefix, file.getAbsolutePath());
            }
        }

        return boo;
    }

    /** 强制刷新 */
    public boolean forceFlush() {
        if (LogManager.isDebugEnabled()) {
            DebugLog.info("强制刷新写入[开始]");
        }

        // Returns false without writing when open has not produced a channel or when nothing is
        // buffered.
        if (channel == null || buffer == null) {
            return false;
        }

        if (buffer.position() <= 0) {
            return false;
        }

        LogWriter logger = LogManager.getSpotLogger();
        if (logger == null) {
            return false;
        }

        try {
            byte[] b = new byte[buffer.position()];
            System.arraycopy(buffer.array(), 0, b, 0, buffer.position());
            byte[] data = logger.encode(b);
            if (data == null) {
                return false;
            }

            writeRecord(AppUtils.intToBytes(data.length), data);

            // force(true) pushes written data and file metadata to the storage device before the
            // buffer is reset.
            channel.force(true);

            ((Buffer) buffer).rewind();

            if (LogManager.isDebugEnabled()) {
                DebugLog.info("强制刷新写入[成功]");
            }
            return true;
        } catch (Exception e) {
            AppUtils.logException(e);
            return false;
        } catch (Throwable e) {
            AppUtils.logException(e);
            return false;
        }
    }
}
