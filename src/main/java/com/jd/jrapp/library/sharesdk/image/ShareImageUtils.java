/*
 * Downloads share images with OkHttp, turns them into Bitmaps, writes them as JPEG files and
 * shrinks them to size limits. saveUrlImage chains fetchBitmap into saveBitmapToFile and returns
 * the absolute path that the QQ handlers pass on as a local image. The compression helpers work on
 * in-memory JPEG encodes: compressBitmap steps quality down, compressToSize binary-searches
 * quality and falls back to a square thumbnail through bitmapToBytes, and scaleBitmapToSize
 * shrinks the pixel dimensions instead. The methods keep no state and report failure by returning
 * null or an empty string after printing the stack trace, not by throwing.
 */
package com.jd.jrapp.library.sharesdk.image;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.jd.jrapp.library.sharesdk.platform.BitmapBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 分享图片的下载、保存与压缩工具
 */

public class ShareImageUtils {
    /**
     * Size of the fallback thumbnail in compressToSize; the bitmap is stretched to this exact
     * square whatever its aspect ratio.
     */
    public static final int THUMB_WIDTH = 90;
    public static final int THUMB_HEIGHT = 90;

    private static final String TAG = "JRShareUtil";

    /**
     * Returns null for an empty URL or a failed download, otherwise whatever saveBitmapToFile
     * returns, which is "" when permission is missing or the write fails, so callers must test for
     * both null and empty.
     */
    public static String saveUrlImage(Context context, final String urlString, final String path){
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }
            Bitmap bitmap = fetchBitmap(urlString);
            if (bitmap != null)
                return saveBitmapToFile(context, bitmap, path);
		return null;
	}
	
	/**
	 * A missing file, an empty path and a failed delete all end quietly with nothing reported to
	 * the caller.
	 */
	public static void deleteFile(String filePath){
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		try {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}catch (Throwable tr){
			tr.printStackTrace();
		}
	}


    /**
     * Same download as fetchBitmap, but wrapped in a BitmapBean so a caller gets a reason when no
     * bitmap comes back: the empty-URL text, the response's toString for a non-success status, the
     * thrown error text, or a generic empty-image text.
     */
    public static BitmapBean downloadBitmap(String urlString) {
        BitmapBean bitmapBean = new BitmapBean();
        if (TextUtils.isEmpty(urlString)) {
            bitmapBean.setMessage("getBitmap-图片下载地址为空");
            return bitmapBean;
        }
        Response response = null;
        try {
            // call.execute() blocks until the response arrives, so this must run off the Android
            // main thread.
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(urlString).build();
            Call call = okHttpClient.newCall(request);
            response = call.execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                InputStream inputStream = response.body().byteStream();
                if (inputStream != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    bitmapBean.setBitmap(bitmap);
                }
            } else if (response != null) {
                bitmapBean.setMessage(response.toString());
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            bitmapBean.setMessage("getBitmap throwable" + tr.getMessage()+tr.toString());
        } finally {
            // Closing the body in finally releases the connection whether decoding succeeded or
            // threw.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
        // decodeStream returns null for bytes that are not an image, which leaves no message from
        // the branches above; this fills that gap.
        if (bitmapBean.getBitmap() == null && TextUtils.isEmpty(bitmapBean.getMessage()))
            bitmapBean.setMessage("getBitmap 下载图片为空");
        return bitmapBean;
    }

    /**
     * Blocking download decoded straight into a Bitmap; null for an empty URL, a non-success
     * response, undecodable bytes or any thrown error.
     */
    public static Bitmap fetchBitmap(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
			return null;
		}
        Response response = null;
        try {
			OkHttpClient okHttpClient = new OkHttpClient();
			Request request = new Request.Builder().url(urlString).build();
			Call call = okHttpClient.newCall(request);
			response = call.execute();
			if (response != null && response.isSuccessful() && response.body()!=null){
                InputStream inputStream = response.body().byteStream();
                if (inputStream != null) {
					// The finally block still runs after this return, so the body is closed once
					// decoding has read it.
					return BitmapFactory.decodeStream(inputStream);
				}
			}
        } catch (Throwable tr) {
            tr.printStackTrace();
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
        return null;
    }
    
    /**
     * Writes bmp as a quality-100 JPEG and returns its absolute path; returns "" for a null
     * bitmap, an empty name, a missing storage grant or any error.
     */
    public static String saveBitmapToFile(Context context, Bitmap bmp, String filename) {
    	if (bmp == null || TextUtils.isEmpty(filename)) {
			return "";
		}
        String fileName = "";
    	try{
            // From API 22 up (SDK_INT greater than LOLLIPOP, 21) the WRITE_EXTERNAL_STORAGE grant
            // is checked, and without it nothing is written.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP
                    && !(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)) {
                return "";
            }
			// Removing an existing file first lets the next branch create the parent directories
			// and a fresh file.
			File file = new File(filename);
			if (file.exists()) {
				file.delete();
			}
			if (!file.exists()) {
			    file.getParentFile().mkdirs();
			    file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file); 
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out); 
			out.flush();
			out.close();
			// Assigned only after the stream closes, so fileName stays "" unless every step above
			// succeeded.
			fileName = file.getAbsolutePath();
    	}catch(Throwable tr){
    		tr.printStackTrace();
    	}
        return fileName;
    }
    
    /**
     * Decodes the whole file at full size; OutOfMemoryError gets its own catch because it is an
     * Error, not an Exception, and would otherwise escape.
     */
    public static Bitmap decodeFile(File imgFile) {
        Bitmap bitmap = null;
        if (imgFile.exists()) {
        	FileInputStream stream = null;
        	try {
        		stream = new FileInputStream(imgFile);
        		bitmap = BitmapFactory.decodeStream(stream);
        	} catch (OutOfMemoryError e) {
        		e.printStackTrace();
        	} catch (Exception e) {
        		e.printStackTrace();
        	} finally {
        		if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
        	}
        } 

        return bitmap;
    }

    /**
     * Appends the milliseconds with no separator, so "img_" at 1234 ms gives "img_1234"; a null
     * path gives just the digits.
     */
    public static String appendTimestamp(String filePath) {
        if (filePath == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return filePath + System.currentTimeMillis();
    }

    /**
     * With autoRecycle the bitmap is recycled right after encoding, so the caller must not draw it
     * afterwards; a null bitmap ends in the catch and yields null.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean autoRecycle) {
        ByteArrayOutputStream bytesOS = new ByteArrayOutputStream();
        byte[] bytesResult = null;
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytesOS);
            if (autoRecycle)
                bitmap.recycle();
            bytesResult = bytesOS.toByteArray();
            bytesOS.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bytesOS.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return bytesResult;
    }

    public static Bitmap compressBitmap(Bitmap orgBitmap){
        try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int options = 90;
			orgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			// Integer division means the loop goes on while the encode is 129 KB or more; it tries
			// qualities 90, 80 and so on down to 0 and stops at the first encode under that, or
			// after the quality-0 encode whatever its size.
			while (baos.toByteArray().length / 1024 > 128 && options >= 0) { // 循环判断如果压缩后图片是否大于128kb,大于继续压缩			
				baos.reset();// 重置baos即清空baos
				orgBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中					
				options -= 10;// 每次都减少10
			}
			// Decoding the bytes back gives a bitmap with the same dimensions that carries the
			// quality loss; any error returns null.
			ByteArrayInputStream isBitmap = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
			Bitmap retBmp = BitmapFactory.decodeStream(isBitmap, null, null);// 把ByteArrayInputStream数据生成图片
			return retBmp;
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
        return null;
	}
	
	/**
	 * maxSize is in KB and is compared with byte counts divided by 1024; if the quality-100 encode
	 * already fits, it is returned unchanged.
	 */
	public static byte[] compressToSize(Bitmap image,long maxSize,boolean recycleBitmap) {
		if (image == null)
			return null;
		byte[] imageBytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			// 未超过最大体积时直接保存
			if ((baos.size() / 1024) <= maxSize) {
				imageBytes = baos.toByteArray();
			} else {
				baos.reset();
				image.compress(Bitmap.CompressFormat.JPEG, 0, baos);
				// Quality 0 is the smallest encode, so the search runs only when that encode is
				// below the limit.
				if ((baos.size() / 1024) < maxSize) {
					// 二分法查找合适的压缩质量
					int highLinePos = 100;
					int lowLinePos = 0;
					int midLineQuality = 0;
					
					// Binary search over quality 0 to 100 that stops early when the size is
					// maxSize or maxSize-1 KB. Example with maxSize 100: quality 50 gives 130 KB,
					// so high becomes 49; quality 24 gives 80 KB, so low becomes 25; this goes on
					// until low meets high.
					while (lowLinePos < highLinePos) {
						midLineQuality = (highLinePos + lowLinePos) / 2;
						baos.reset();
						image.compress(Bitmap.CompressFormat.JPEG, midLineQuality, baos);

						long currentSize = baos.size() / 1024;
						if (currentSize == maxSize
								|| currentSize == (maxSize - 1)) {
							break;
						} else if (currentSize > maxSize) {
							highLinePos = midLineQuality - 1;
						} else {
							lowLinePos = midLineQuality + 1;
						}
					}
					int quality;
					// If the last step lowered the upper bound, baos holds an over-limit encode,
					// so it is redone at lowLinePos; otherwise baos already holds the encode at
					// the midpoint.
					if (highLinePos == midLineQuality - 1) {
						// 最后一次是上界下移，按下界质量重新压缩
						baos.reset();
						image.compress(Bitmap.CompressFormat.JPEG, lowLinePos, baos);
						quality = lowLinePos;
					} else {
						quality = midLineQuality;
					}
					// 二分法后再次微调
					while ((baos.toByteArray().length / 1024f) > maxSize) {
						// Steps down by 2 while the exact float size is over the limit, so 100.5
						// KB counts as over 100; reaching quality 0 ends the loop.
						quality = quality - 2;
						baos.reset();
						if (quality <= 0)
							break;
						image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
					}
					
					byte[] result = baos.toByteArray();
					// Still too large: falls back to a 90x90 full-quality thumbnail, which
					// bitmapToBytes recycles; its bytes are not checked against maxSize again.
					if (result.length / 1024f > maxSize){
						Bitmap scaledBmp = Bitmap.createScaledBitmap(image, THUMB_WIDTH, THUMB_HEIGHT, true);
						result = bitmapToBytes(scaledBmp, true);
					}
					imageBytes = result;
				} else {
					// Quality 0 was not below the limit, so that smallest encode is returned even
					// if it is larger than maxSize.
					imageBytes = baos.toByteArray();
				}
			}
			baos.flush();
			// The input is recycled only after every encode, because the search and the thumbnail
			// fallback both read it.
			if (recycleBitmap) {
				if (!image.isRecycled())
					image.recycle();
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
		}finally {
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return imageBytes;
	}

	/**
	 * Treats JPEG size as growing with pixel area, so each side is divided by the square root of
	 * kbSize/maxSizeKB. Example: a 1000x800 bitmap encoding to 400 KB with a 100 KB limit gives
	 * rate 2 and a 500x400 result. A bitmap already within the limit is returned as is, and the
	 * scaled result is not measured again.
	 */
	public static Bitmap scaleBitmapToSize(Bitmap bitmap, int maxSizeKB) {
		double targetWidth;
		double targetHeight;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();//字节数组输出流
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] result = baos.toByteArray();
		int kbSize = result.length / 1024;
		if (kbSize > maxSizeKB){
			double scaleRate = Math.sqrt(kbSize / (double) maxSizeKB);
			targetWidth = bitmap.getWidth() / scaleRate;
			targetHeight = bitmap.getHeight() / scaleRate;
			bitmap = Bitmap.createScaledBitmap(bitmap, (int)targetWidth, (int)targetHeight, true);
		}
		return bitmap;
	}

}
