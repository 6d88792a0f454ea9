/*
 * Wraps a native library of encryption and decryption routines behind a single instance created on
 * first use. Which library is loaded depends on CommUtilsEnv.isPrd at the moment this class is
 * first loaded.
 */
package com.oppo.im;

public class IMSecurity {
    private static IMSecurity mInstance;

    static {
        // The static block runs only once, so changing isPrd later does not swap the library that
        // was loaded.
        CommUtilsEnv.initEnv();
        if (CommUtilsEnv.isPrd) {
            System.loadLibrary("imsecurityPrd");
        } else {
            System.loadLibrary("imsecurity");
        }

    }

    public static IMSecurity getInstance() {
        // Takes the class lock on every call, so only one instance is ever created.
        synchronized (IMSecurity.class) {
            if (mInstance == null) {
                mInstance = new IMSecurity();
            }
        }
        return mInstance;
    }

    /**
     * 加密用户密码
     */
    public native byte[] encryptPassword(byte[] buffer);

    /**
     * 加密控制信令消息
     */
    public native byte[] encryptControl(byte[] buffer);

    /**
     * 加密消息
     */
    public native byte[] encryptMessage(byte[] buffer);

    /**
     * 解密消息
     */
    public native byte[] decryptMessage(byte[] buffer);

    /**
     * 解密token信息
     */
    public native byte[] decryptToken(byte[] buffer);

    /**
     * 解密控制信令消息
     */
    public native byte[] decryptControl(byte[] buffer);

    /**
     * 解密HTTP负载
     */
    public native byte[] decryptHttpPayload(byte[] buffer);

    /**
     * 加密HTTP负载
     */
    public native byte[] encryptHttpPayload(byte[] buffer, byte[] f);

    /**
     * 库密码加密
     */
    public native byte[] encryptDBPass(byte[] buffer);



    public void IMSecurity() {
    }
}
