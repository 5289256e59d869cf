/*
 * Looks up the device's IMEI or MEID and verifies a hash-protected identifier string. Below
 * Android P, getImei tries six lookups in a fixed order and keeps the first value that passes a
 * decimal or hexadecimal check-digit test. Each lookup reaches a telephony service through hidden
 * classes, either by reflection or by hand-built binder transactions. Otherwise getImei falls back
 * to the public getDeviceId when READ_PHONE_STATE is granted. decodeVerifiedImei splits an encoded
 * string into a SHA-256 hex digest and a Base64 payload, and returns the payload only when the two
 * match.
 */
package device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;

public class ImeiReader {
	
	/**
	 * Each lookup helper adds one per failure. getImei resets it to zero after its chain, so
	 * counts build up only across direct helper calls.
	 */
	public static int errorCount = 0;

	/**
	 * A null context gives "". Below P, each lookup runs only while the current value fails
	 * isValidImei, null included, so the first valid value wins. The final public call's result is
	 * returned without the check-digit test, with null mapped to "".
	 */
	@SuppressLint("MissingPermission")
	public static String getImei(Context context){
		String telephonyImei = "";
		if(context != null){
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
				telephonyImei = getImeiFromPhoneService(context);
				if(!isValidImei(telephonyImei)) telephonyImei = getImeiFromSubInfoService(context);
				if(!isValidImei(telephonyImei)) telephonyImei = getImeiFromPhoneStub(context);
				if(!isValidImei(telephonyImei)) telephonyImei = getImeiFromSubInfoReflection(context);
				if(!isValidImei(telephonyImei)) telephonyImei = getImeiFromTelephonyManager(context);
				if(!isValidImei(telephonyImei)) telephonyImei = getImeiFromSubscriberInfo(context);
				if(!isValidImei(telephonyImei)) telephonyImei = "";
			}
			errorCount = 0;
			if (TextUtils.isEmpty(telephonyImei))
			{
				PackageManager packageManager = context.getPackageManager();
				if (packageManager != null)
				{
					// The permission is checked first so getDeviceId runs only with it; a
					// SecurityException thrown anyway still maps to "".
					int perm = packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE,
							context.getPackageName());
					if (perm == PackageManager.PERMISSION_GRANTED)
					{
						TelephonyManager tm = (TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE);
						if (tm != null) {
							try {
								String deviceId = tm.getDeviceId();
								return deviceId == null ? "" : deviceId;
							} catch (SecurityException e) {
								return "";
							}
						}
					}
				}
			}
		}
		return telephonyImei;
	}

	/**
	 * Sends a hand-built transaction to the "iphonesubinfo" service instead of calling the proxy
	 * method. If the service or its Stub class cannot be resolved, it counts one error and returns
	 * "". The package-name form is tried first, then the no-argument form.
	 */
	@SuppressWarnings("unchecked")
	public static String getImeiFromSubInfoService(Context context) {
		String subInfoServiceImei = "";

		Class serviceManager;
		IBinder iBinder;
		Object iPhoneSubinfo;
		Class iPhoneSubinfoStub;
		try {
			serviceManager = Class.forName("android.os.ServiceManager");
			Method getService = serviceManager.getDeclaredMethod("getService", String.class);
			getService.setAccessible(true);
			iBinder = (IBinder) getService.invoke(null, "iphonesubinfo");
			iPhoneSubinfoStub = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
			Method asInterface = iPhoneSubinfoStub.getDeclaredMethod("asInterface", IBinder.class);
			asInterface.setAccessible(true);
			iPhoneSubinfo = asInterface.invoke(null, iBinder);
		} catch (Exception e) {
			errorCount++;
			return subInfoServiceImei;
		}
		try {
			// getDeclaredMethod throws rather than returning null when the overload is missing;
			// any failure in this block is ignored.
			if (iPhoneSubinfo.getClass().getDeclaredMethod("getDeviceId", String.class) != null) {
				subInfoServiceImei = transactForString(context.getPackageName(), iBinder,
					getInterfaceDescriptorOf(iPhoneSubinfo), getIntConstant(iPhoneSubinfo, "TRANSACTION_getDeviceId"));
			}
		} catch (Exception ignore) {}
		// This block runs even after a success above. If the no-argument overload exists, its
		// result replaces the earlier one; if it is missing, the error is counted and the earlier
		// value is kept.
		try {
			if (iPhoneSubinfo.getClass().getDeclaredMethod("getDeviceId") != null) {
				subInfoServiceImei = transactForString("", iBinder,
						getInterfaceDescriptorOf(iPhoneSubinfo), getIntConstant(iPhoneSubinfo, "TRANSACTION_getDeviceId"));
			}
		} catch (Exception e) {
			errorCount++;
		}
		return subInfoServiceImei;
	}

	/**
	 * Uses the same service, but invokes getDeviceId reflectively on the interface object. The
	 * no-argument overload is tried only if the package-name one is missing or throws.
	 */
	@SuppressWarnings("unchecked")
	public static String getImeiFromSubInfoReflection(Context context) {
		String subInfoServiceImei = "";

		Class serviceManager;
		IBinder iBinder;
		Object iPhoneSubinfo;
		Class iPhoneSubinfoStub;
		try {
			serviceManager = Class.forName("android.os.ServiceManager");
			Method getService = serviceManager.getDeclaredMethod("getService", String.class);
			getService.setAccessible(true);
			iBinder = (IBinder) getService.invoke(null, "iphonesubinfo");
			iPhoneSubinfoStub = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
			Method asInterface = iPhoneSubinfoStub.getDeclaredMethod("asInterface", IBinder.class);
			asInterface.setAccessible(true);
			iPhoneSubinfo = asInterface.invoke(null, iBinder);
			try {
				Method getDeviceId = iPhoneSubinfo.getClass().getDeclaredMethod("getDeviceId", String.class);
				if (getDeviceId != null)
					subInfoServiceImei = (String) getDeviceId.invoke(iPhoneSubinfo, context.getPackageName());
			} catch (Exception e) {
				Method getDeviceId = iPhoneSubinfo.getClass().getDeclaredMethod("getDeviceId");
				if (getDeviceId != null)
					subInfoServiceImei = (String) getDeviceId.invoke(iPhoneSubinfo);
			}
		} catch (Exception e) {
			errorCount++;
		}
		return subInfoServiceImei;
	}

	/**
	 * Gets the interface from TelephonyManager's hidden getSubscriberInfo and applies the same
	 * two-overload fallback. A null manager or interface ends in a counted exception and "".
	 */
	@SuppressLint({"MissingPermission"})
    @SuppressWarnings("unchecked")
	public static String getImeiFromSubscriberInfo(Context context) {
		String subscriberInfoImei = "";
        TelephonyManager telephonyManager = (TelephonyManager) context
			.getSystemService(Context.TELEPHONY_SERVICE);

        Object subscriberInfo = null;
        try {
            Method getSubscriberInfo =
					TelephonyManager.class.getDeclaredMethod("getSubscriberInfo");
            getSubscriberInfo.setAccessible(true);
            subscriberInfo = getSubscriberInfo.invoke(telephonyManager);

            try {
                Method getDeviceId = subscriberInfo.getClass()
						.getDeclaredMethod("getDeviceId", String.class);
                if (getDeviceId != null) {
                    subscriberInfoImei = (String) getDeviceId.invoke(subscriberInfo
						, context.getPackageName());
                }
            } catch (Exception e) {
                Method getDeviceId = subscriberInfo.getClass()
						.getDeclaredMethod("getDeviceId");
                if (getDeviceId != null) {
                    subscriberInfoImei = (String) getDeviceId.invoke(subscriberInfo);
                }
            }
        } catch (Exception e) {
			errorCount++;
		}
        return subscriberInfoImei;
    }

	/**
	 * Applies the transaction scheme of getImeiFromSubInfoService to the "phone" service's
	 * ITelephony, including the override by the no-argument result.
	 */
	@SuppressWarnings("unchecked")
	public static String getImeiFromPhoneService(Context context) {
		String phoneServiceImei = "";

		Class serviceManager;
		IBinder iBinder;
		Object iTelephony;
		Class iTelephonyStub;
		try {
			serviceManager = Class.forName("android.os.ServiceManager");
			Method getService = serviceManager.getDeclaredMethod("getService", String.class);
			getService.setAccessible(true);
			iBinder = (IBinder) getService.invoke(null, "phone");
			iTelephonyStub = Class.forName("com.android.internal.telephony.ITelephony$Stub");
			Method asInterface = iTelephonyStub.getDeclaredMethod("asInterface", IBinder.class);
			asInterface.setAccessible(true);
			iTelephony = asInterface.invoke(null, iBinder);
		} catch (Exception e) {
			errorCount++;
			return phoneServiceImei;
		}
		try {
			if (iTelephony.getClass().getDeclaredMethod("getDeviceId", String.class) != null) {
				phoneServiceImei = transactForString(context.getPackageName(), iBinder,
					getInterfaceDescriptorOf(iTelephony), getIntConstant(iTelephony, "TRANSACTION_getDeviceId"));
			}
		} catch (Exception ignore) {}
		try {
			if (iTelephony.getClass().getDeclaredMethod("getDeviceId") != null) {
				phoneServiceImei = transactForString("", iBinder,
						getInterfaceDescriptorOf(iTelephony), getIntConstant(iTelephony, "TRANSACTION_getDeviceId"));
			}
		} catch (Exception e) {
			errorCount++;
		}
		return phoneServiceImei;
	}

        /**
         * Reflective counterpart of getImeiFromPhoneService, with the same two-overload fallback.
         */
        @SuppressWarnings("unchecked")
	public static String getImeiFromPhoneStub(Context context) {
                String phoneStubImei = "";
		try
		{
			Class serviceManager = Class.forName("android.os.ServiceManager");
			Method getService = serviceManager.getDeclaredMethod("getService", String.class);
			getService.setAccessible(true);
			IBinder iBinder = (IBinder)getService.invoke(null, "phone");
			Class iTelephonyStub = Class.forName("com.android.internal.telephony.ITelephony$Stub");
			Method asInterface = iTelephonyStub.getDeclaredMethod("asInterface", IBinder.class);
			asInterface.setAccessible(true);
			Object iTelephony = asInterface.invoke(null, iBinder);
			try
			{
				Method getDeviceId = iTelephony.getClass().getDeclaredMethod("getDeviceId", String.class);
				if (getDeviceId != null) {
					phoneStubImei = (String)getDeviceId.invoke(iTelephony, context.getPackageName());
				}
			}
			catch (Exception e)
			{
				Method getDeviceId = iTelephony.getClass().getDeclaredMethod("getDeviceId");
				if (getDeviceId != null) {
					phoneStubImei = (String)getDeviceId.invoke(iTelephony);
				}
			}
		}
		catch (Exception e) {
			errorCount += 1;
		}
		return phoneStubImei;
        }

	/**
	 * Takes ITelephony from TelephonyManager's hidden getITelephony instead of ServiceManager,
	 * then calls getDeviceId reflectively with the two-overload fallback.
	 */
	@SuppressWarnings("unchecked")
	public static String getImeiFromTelephonyManager(Context context) {
		String telephonyManagerImei = "";
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
			getITelephony.setAccessible(true);
			Object telephony = getITelephony.invoke(telephonyManager);
			Method asBinder = telephony.getClass().getDeclaredMethod("asBinder");
			asBinder.setAccessible(true);
			try {
				Method getDeviceId = telephony.getClass().getDeclaredMethod("getDeviceId",
					String.class);
				if (getDeviceId != null) telephonyManagerImei = (String) getDeviceId.invoke(
					telephony, context.getPackageName());
			} catch (Exception e) {
				Method getDeviceId = telephony.getClass().getDeclaredMethod("getDeviceId");
				if (getDeviceId != null) telephonyManagerImei = (String) getDeviceId.invoke(
					telephony);
			}
		} catch (Exception e) {
			errorCount++;
		}
		return telephonyManagerImei;
	}

	/**
	 * Looks the constant up on the enclosing class of the object's class, which for a Stub's
	 * nested proxy is the Stub that declares the transaction codes. The field is static, so the
	 * object argument plays no part in reading it. A top-level class has no enclosing class, which
	 * ends in a NullPointerException.
	 */
	public static int getIntConstant(Object remoteObj, String constantName)
		throws RemoteException, NoSuchFieldException, IllegalAccessException
	{
	Class enclosingClass = remoteObj.getClass().getEnclosingClass();
	Field field = enclosingClass.getDeclaredField(constantName);
	field.setAccessible(true);
	return (Integer)field.get(remoteObj);
	}

	/**
	 * getDeclaredMethod searches only the object's own class. The returned string is the interface
	 * token the service checks on each call.
	 */
	public static String getInterfaceDescriptorOf(Object obj)
		throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
	{
	return (String)obj.getClass().getDeclaredMethod("getInterfaceDescriptor", new Class[0]).invoke(obj, new Object[0]);
	}

	/**
	 * Makes the call synchronously (flag 0) by hand. An empty or null package name writes no
	 * argument, matching the no-argument getDeviceId layout. Both parcels return to the pool in
	 * finally, even when the call throws.
	 */
	private static String transactForString(String packageName, IBinder iBinder, String interfaceDescriptor, int code)
		throws RemoteException
	{
	Parcel data = Parcel.obtain();
	Parcel reply = Parcel.obtain();
	try {
		data.writeInterfaceToken(interfaceDescriptor);
		if (!TextUtils.isEmpty(packageName)) {
			data.writeString(packageName);
		}
		iBinder.transact(code, data, reply, 0);
		// Rethrows an exception written by the service, such as a SecurityException, before the
		// string is read.
		reply.readException();
		return reply.readString();
	} finally {
		reply.recycle();
		data.recycle(); 
        } 
        }

	private static boolean isValidImei(String imei) {
		return isValidDecimalImei(imei) || isValidHexImei(imei);
	}


    /**
     * imei 校验码算法（17位时取前15位）
     1, 将偶数位数字分别乘以2，分别计算个位数和十位数之和
     2, 将奇数位数字相加，再加上上一步算得的值
     3, 如果得出的数个位是0则校验位为0，否则为10减去个位数
     */
    private static boolean isValidDecimalImei(String strImei) {
        boolean mValidSuccess = false;
        try {
            // A 17-digit value is cut to 15, so its last two digits are never checked.
            if (strImei.length() == 17)
                strImei = strImei.substring(0, 15);
            if (strImei.length() == 15) {
                String strMathImei = strImei.substring(14, strImei.length());
                char[] varImeiArray = strImei.substring(0, 14).toCharArray();
                int iTotal = 0;
                // Pairs are walked left to right. The second digit of each pair is doubled, and a
                // two-digit product is reduced by 9, which equals summing its digits. For
                // 123456789012347 the pairs give 5, 11, 8, 14, 9, 5 and 11, a total of 63. 63 % 10
                // is 3, so the check digit is 10 - 3 = 7 and the value passes.
                for (int i = 0; i < varImeiArray.length; i = i + 2) {
                    int a = Integer.parseInt(String.valueOf(varImeiArray[i]));
                    int b = Integer.parseInt(String.valueOf(varImeiArray[i + 1])) * 2;
                    if (b >= 10) {
                        b = b - 9;
                    }
                    iTotal += a + b;
                }
                int iCheckNumber = iTotal % 10;
                iCheckNumber = iCheckNumber == 0 ? 0 : 10 - iCheckNumber;// 检验码
                // A non-digit check character just fails the comparison. A non-digit elsewhere, or
                // null input, throws and is caught as false.
                if (("" + iCheckNumber).equals(strMathImei))
                    mValidSuccess = true;
            }
        } catch (Throwable e) {
        }
        return mValidSuccess;
    }

    /**
     * 十六进制 meid/imei 校验（16、17位时先去掉前两位）
     * 15位时：将每个偶数位数字乘以2，如果此乘积为两位数（十六进制），则将其两位数字相加，其它位数字不变；
     * 将结果累计求和，将和对16取模，若余数为0，则校验位为0；否则为16减去余数。
     * 前14位以A、F或9开头时也视为有效。
     */
    private static boolean isValidHexImei(String strImei) {
        boolean mValidSuccess = false;
        try {
            strImei = strImei.toUpperCase();
            // Two leading characters are dropped. A 17-character value becomes 15 and is
            // checksummed, while a 16-character one becomes 14 and only the prefix test below
            // applies.
            if (strImei.length() == 16 || strImei.length() == 17)
                strImei = strImei.substring(2, strImei.length());
            if (strImei.length() == 15) {
                String strMathCode = strImei.substring(14, 15);
                strImei = strImei.substring(0, 14);
                int iTotal = 0;
                int factor = 1;
                for (int i = 0; i < strImei.length(); i++) {
                    // Each character is read as a hex digit. Even indexes count once; odd ones are
                    // doubled, and a result of 16 or more is folded to quotient plus remainder.
                    // For 00000000000001 the only non-zero term is the doubled last digit, so the
                    // total is 2, and 16 - 2 = 14 makes 00000000000001E pass.
                    int iTmp = Integer.parseInt(strImei.substring(i, i + 1), 16);
                    if (i % 2 == 0)
                        factor = 1;
                    else
                        factor = 2;
                    iTmp = iTmp * factor;
                    if (iTmp >= 16)
                        iTmp = iTmp / 16 + iTmp % 16;
                    iTotal += iTmp;
                }
                int iMathCode = iTotal % 16;
                iMathCode = iMathCode == 0 ? 0 : (16 - iMathCode);
                int iSubMathCode = Integer.parseInt(strMathCode, 16);
                if (iSubMathCode == iMathCode)
                    mValidSuccess = true;
            }

            // The 15-character branch leaves strImei at 14 characters, so this prefix test applies
            // to it too. A value starting with A, F or 9 is therefore accepted even when its check
            // digit does not match.
            if (strImei.length() == 14) {
                if (strImei.startsWith("A") || strImei.startsWith("F")) {
                    return true;
                } else if (strImei.startsWith("9")) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return mValidSuccess;
    }

    /**
     * hash值校验读取到的imei值是否被更改过
     */
    public static String decodeVerifiedImei(String imeihash){
        String result = "";
        try {
            String strTmp = "";
            String strHdfs = "";
            if (!TextUtils.isEmpty(imeihash)) {
                StringBuffer strHcode = new StringBuffer(imeihash);
                // strHcode keeps its first three characters plus whatever follows the two removed
                // blocks; that remainder is the payload decoded below.
                strTmp = rearrangeBuffer(strHcode);
                if (!TextUtils.isEmpty(strTmp))
                {
                    strHdfs = base64Decode(strHcode.toString());
                    if (!TextUtils.isEmpty(strHdfs))
                    {
                        String strVerify = sha256Hex(strHdfs);
                        // sha256Hex yields lowercase hex, so the embedded hash must be lowercase
                        // to match. Any mismatch or exception gives "".
                        if (strTmp.equals(strVerify)) {
                            result = strHdfs;
                        }
                    }
                }
            }
        } catch (Exception localException) {
        }
        return result;
    }

    /**
     * Hashes the text's bytes in the default charset and writes each digest byte as two lowercase
     * hex digits, 64 characters in all, with bytes below 16 zero-padded. On failure it logs the
     * error and returns "".
     */
    public static String sha256Hex(String text) {
        StringBuffer hex = new StringBuffer();
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA256");
            instance.update(text.getBytes());
            byte[] digestArray = instance.digest();
            if (digestArray != null) {
                if (digestArray.length > 0) {
                    for (byte bt : digestArray) {
                        int unsigned = bt & 0xFF;
                        if (unsigned < 16) {
                            hex.append("0");
                        }
                        hex.append(Integer.toHexString(unsigned));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex.toString();
    }

    /**
     * For "abc" + X + Y + rest, where X and Y are 32 characters each, it returns Y + X and leaves
     * "abc" + rest in the buffer. With fewer than 67 characters the result is short or empty and
     * cannot match a 64-character digest.
     */
    private static String rearrangeBuffer(StringBuffer buffer) {
        StringBuffer hash = new StringBuffer();
        try {
            hash.append(buffer.substring(3, 35));
            buffer.delete(3, 35);
            hash.insert(0, buffer.substring(3, 35));
            buffer.delete(3, 35);
        } catch (Exception ignored) {

        }
        return hash.toString();
    }

    /**
     * Decodes URL-safe Base64 without padding and builds a string in the default charset; null or
     * malformed input yields "".
     */
    public static String base64Decode(String encoded) {
        String decoded = "";
        try {
            decoded = new String(Base64.decode(encoded.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING));
        } catch (Exception ignored) {

        }
        return decoded;
    }
}
