package util.decode;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.StrongBoxUnavailableException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.security.auth.DestroyFailedException;

import util.cipher3.ByteCipher;
import util.crypto3.SecureTokenSource;
import util.crypto4.AesUtil;
import util.encoding.Base64Encoder;
import util.exception.ClientException;
import util.keys.KeyWrapException;
import util.reflect.MethodMarker;
import util.support.NativeLoader;

public class SecureFileStore {

    private static final KeyInfo keyInfo;
    private final File storeFile;
    private Context context;
    static {
        initTables();
        initSeeds();
        keyInfo = null;
    }

    public SecureFileStore() {
        this.context = NativeLoader.getContext();
        this.storeFile = getStoreFile();
    }

    File getStoreFile() {
        try {
            Context context = this.context;
            Object obj;
            try {
                Class clsFind = Class.forName(decodeTableString((byte) encodedTable[215], (short) encodedTable[26], (byte) encodedTable[48]));
                obj = clsFind.getMethod(decodeTableString((byte) encodedTable[85], (short) 146, (byte) encodedTable[53]), null).invoke(context, null);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            String strDeviceFingerprint = deviceFingerprint();
            try {
                Class cls = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 192), (byte) encodedTable[25]));
                Class[] clsArr = new Class[2];
                clsArr[0] = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 192), (byte) encodedTable[25]));
                clsArr[1] = String.class;
                return (File) cls.getDeclaredConstructor(clsArr).newInstance(obj, strDeviceFingerprint);
            } catch (Throwable th2) {
                Throwable cause2 = th2.getCause();
                if (cause2 != null) {
                    throw cause2;
                }
                throw th2;
            }
        } catch (Throwable th3) {
            throw sneakyThrow(th3);
        }
    }

    private String deviceFingerprint() {
        try {
            StringBuilder sb = new StringBuilder();
            Context context = this.context;
            String packageName = null;
            try {
                String name = 
                
                decodeTableString((byte) encodedTable[215], encodedTable[26], (byte) encodedTable[48])
                
                ;
                Class<?> clsFind = Class.forName(name);
                Method method = clsFind.getMethod(decodeTableString((byte) encodedTable[85], (short) 243, (byte) encodedTable[46]), null);
                packageName = (String) method.invoke(context, null);
            } catch (Throwable e) {
                Throwable e2 = e.getCause();
                if (e2 != null) {
                    throw e2;
                }
                throw e;
            }
            StringBuilder append = sb.append(packageName).append(Build.MODEL).append(buildString(40, '\u0000', 15).intern());
            String string = append.toString();
            byte[] hashBytes = null;
            try {
                byte[] bytes = string.getBytes(buildString(5, '\u3539', 55).intern());
                String str = buildString(7, '\u0000', 60).intern();
                hashBytes = AesUtil.digest(str, bytes, 0, bytes.length);
            } catch (UnsupportedEncodingException unused) {
                // an unsupported charset leaves the hash empty
            }
            String intern = buildString(1, '\u0000', 67).intern() + Base64Encoder.encode(hashBytes);
            return intern;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean isKeyInSecureHardware(SecretKey secretKey) throws ClientException {
        try {
            if (secretKey == null) {
                return false;
            }
            GeneralSecurityException generalSecurityException;
            try {
                String algorithm = secretKey.getAlgorithm();
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(algorithm, buildString(15, '\u0000', 0).intern());
                KeyInfo keyInfo2 = keyInfo;
                return ((KeyInfo) (null != keyInfo2 ? keyInfo2 : secretKeyFactory.getKeySpec(secretKey, KeyInfo.class))).isInsideSecureHardware();
            } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidKeySpecException e) {
                generalSecurityException = e;
            }
            String str;
            try {
                Method method = GeneralSecurityException.class.getMethod(decodeTableString((byte) encodedTable[85], (short) 166, (byte) encodedTable[20]), null);
                str = (String) method.invoke(generalSecurityException, null);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause == null) {
                    throw th;
                }
                throw cause;
            }
            throw new ClientException(-101, generalSecurityException, str);
        } catch (Throwable th2) {
            throw sneakyThrow(th2);
        }
    }

    SecretKey loadKeyFromKeyStore() throws ClientException {
        try {
            SecretKey secretKey = null;
            GeneralSecurityException generalSecurityException;
            try {
                KeyStore keyStoreLoadKeyStore = loadKeyStore();
                String str = buildString(40, '\u0000', 68).intern();
                boolean found;
                try {
                    Class<?> clsFind = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 171), (byte) encodedTable[17]));
                    Object objInvoke = clsFind.getMethod(decodeTableString((byte) encodedTable[48], (short) (-encodedTable[2]), (byte) encodedTable[70]), String.class).invoke(keyStoreLoadKeyStore, str);
                    found = (Boolean) objInvoke;
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                if (!found) {
                    return secretKey;
                }
                String alias = buildString(40, '\u0000', 68).intern();
                Object entry;
                try {
                    Class<?> clsFind2 = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 171), (byte) encodedTable[17]));
                    entry = clsFind2.getMethod(decodeTableString((byte) encodedTable[85], (short) 156, (byte) encodedTable[79]), String.class, KeyStore.ProtectionParameter.class).invoke(keyStoreLoadKeyStore, alias, null);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
            } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
                generalSecurityException = e;
            }
            String str2;
            try {
                Method method = GeneralSecurityException.class.getMethod(decodeTableString((byte) encodedTable[85], (short) 166, (byte) encodedTable[20]), null);
                str2 = (String) method.invoke(generalSecurityException, null);
            } catch (Throwable th2) {
                Throwable cause2 = th2.getCause();
                if (cause2 == null) {
                    throw th2;
                }
                throw cause2;
            }
            throw new ClientException(-102, generalSecurityException, str2);
        } catch (Throwable th3) {
            throw sneakyThrow(th3);
        }
    }

    @MethodMarker
    @TargetApi(Build.VERSION_CODES.M)
    boolean ensureKeyReady() throws ClientException {
        try {
            SecretKey secretKey = null;
            boolean z = false;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    secretKey = loadKeyFromKeyStore();
                    if (secretKey != null) {
                        if (isKeyInSecureHardware(secretKey)) {
                            boolean fileExists;
                            try {
                                Class<?> clsFind = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 192), (byte) encodedTable[25]));
                                fileExists = (Boolean) clsFind.getMethod(decodeTableString((byte) encodedTable[15], (short) (encodedTable[15] | 198), (byte) encodedTable[289]), null).invoke(this.storeFile, null);
                            } catch (Throwable th) {
                                Throwable cause = th.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw th;
                            }
                            z = fileExists || saveWrappedKey(secretKey);
                        }
                    } else {
                        boolean fileExists;
                        try {
                            Class<?> clsFind = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 192), (byte) encodedTable[25]));
                            fileExists = (Boolean) clsFind.getMethod(decodeTableString((byte) encodedTable[15], (short) (encodedTable[15] | 198), (byte) encodedTable[289]), null).invoke(this.storeFile, null);
                        } catch (Throwable th) {
                            Throwable cause = th.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw th;
                        }
                        if (fileExists) {
                            try {
                                Class<?> clsFind = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 192), (byte) encodedTable[25]));
                                ((Boolean) clsFind.getMethod(decodeTableString((byte) encodedTable[72], (short) 65, (byte) encodedTable[289]), null).invoke(this.storeFile, null)).booleanValue();
                            } catch (Throwable th) {
                                Throwable cause = th.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw th;
                            }
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            try {
                                secretKey = generateKeyStoreKey(true);
                            } catch (StrongBoxUnavailableException unused) {
                                // falls back to a key without StrongBox below
                            }
                        }
                        if (secretKey == null) {
                            secretKey = generateKeyStoreKey(false);
                        }
                        if (secretKey != null && isKeyInSecureHardware(secretKey)) {
                            z = saveWrappedKey(secretKey);
                        }
                    }
                }
            } finally {
                if (Build.VERSION.SDK_INT >= 25 && secretKey != null && !secretKey.isDestroyed()) {
                    try {
                        secretKey.destroy();
                    } catch (DestroyFailedException unused) {
                        // a key that cannot be destroyed is left as it is
                    }
                }
            }
            return z;
        } catch (Throwable th2) {
            throw sneakyThrow(th2);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    SecretKey generateKeyStoreKey(boolean strongBoxBacked) throws ClientException {
        try {
            SecretKey secretKey;
            String str = buildString(40, '\u0000', 68).intern();
            KeyGenParameterSpec.Builder builderSetKeySize = new KeyGenParameterSpec.Builder(str, 3).setBlockModes(buildString(3, '\u0711', 176).intern()).setEncryptionPaddings(buildString(9, '\u0000', 179).intern()).setKeySize(128);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Context context = this.context;
                Object obj;
                try {
                    Class<?> clsFind = Class.forName(decodeTableString((byte) encodedTable[215], (short) encodedTable[26], (byte) encodedTable[48]));
                    obj = clsFind.getMethod(decodeTableString((byte) encodedTable[85], (short) 212, (byte) encodedTable[7]), null).invoke(context, null);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                String strongBoxQuery = buildString(35, '\ud37b', 188).intern();
                boolean strongBoxAvailable;
                try {
                    Class<?> clsFind = Class.forName(decodeTableString((byte) encodedTable[215], (short) encodedTable[70], (byte) encodedTable[51]));
                    strongBoxAvailable = (Boolean) clsFind.getMethod(decodeTableString((byte) encodedTable[133], (short) 228, (byte) encodedTable[74]), String.class).invoke(obj, strongBoxQuery);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                if (strongBoxAvailable) {
                    builderSetKeySize.setIsStrongBoxBacked(strongBoxBacked);
                }
            }
            GeneralSecurityException generalSecurityException;
            try {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(buildString(3, '\u0000', 223).intern(), buildString(15, '\u0000', 0).intern());
                keyGenerator.init(builderSetKeySize.build());
                secretKey = keyGenerator.generateKey();
                return secretKey;
            } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
                generalSecurityException = e;
            }
            String str2;
            try {
                Method method = GeneralSecurityException.class.getMethod(decodeTableString((byte) encodedTable[85], (short) 166, (byte) encodedTable[20]), null);
                str2 = (String) method.invoke(generalSecurityException, null);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause == null) {
                    throw th;
                }
                throw cause;
            }
            throw new ClientException(-101, generalSecurityException, str2);
        } catch (Throwable th2) {
            throw sneakyThrow(th2);
        }
    }

    KeyStore loadKeyStore() throws ClientException {
        try {
            KeyStore keyStore = null;
            Exception exc;
            try {
                try {
                    String str = buildString(15, '\u0000', 0).intern();
                    try {
                        Class<?> clsFind = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 171), (byte) encodedTable[17]));
                        keyStore = (KeyStore) clsFind.getMethod(decodeTableString((byte) encodedTable[85], (short) 256, (byte) encodedTable[53]), String.class).invoke(null, str);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                } catch (KeyStoreException unused) {
                    return keyStore;
                }
                try {
                    Class<?> clsFind2 = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 171), (byte) encodedTable[17]));
                    clsFind2.getMethod(decodeTableString((byte) encodedTable[14], (short) (encodedTable[14] | 137), (byte) (-encodedTable[4])), KeyStore.LoadStoreParameter.class).invoke(keyStore, new Object[]{null});
                } catch (Throwable th) {
                    try {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    } catch (KeyStoreException unused) {
                        // a KeyStoreException here still returns the store
                    }
                }
                return keyStore;
            } catch (CertificateException | IOException | NoSuchAlgorithmException e) {
                exc = e;
            }
            String str;
            try {
                Method method = Exception.class.getMethod(decodeTableString((byte) encodedTable[85], (short) 166, (byte) encodedTable[20]), null);
                str = (String) method.invoke(exc, null);
            } catch (Throwable th2) {
                Throwable cause2 = th2.getCause();
                if (cause2 == null) {
                    throw th2;
                }
                throw cause2;
            }
            throw new ClientException(-100, exc, str);
        } catch (Throwable th3) {
            throw sneakyThrow(th3);
        }
    }

    byte[] readEncryptedFile() throws ClientException {
        try {
            FileInputStream fileInputStream;
            try {
                fileInputStream = new FileInputStream(this.storeFile);
            } catch (IOException unused) {
                throw new ClientException(buildString(33, '\u3dde', 143).intern());
            }
            try {
                byte[] bArr;
                try {
                    fileInputStream.read();
                    byte[] bArr2 = new byte[12];
                    fileInputStream.read(bArr2);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] bArr4 = new byte[1024];
                    while (true) {
                        int i = fileInputStream.read(bArr4);
                        if (i == -1) {
                            SecretKey secretKeyLoadKeyFromKeyStore = loadKeyFromKeyStore();
                            try {
                                String transformation = buildString(17, '\udab7', 108).intern();
                                Object objInvoke;
                                try {
                                    Class<?> clsFind = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 66), (byte) encodedTable[13]));
                                    objInvoke = clsFind.getMethod(decodeTableString((byte) encodedTable[85], (short) 256, (byte) encodedTable[53]), String.class).invoke(null, transformation);
                                } catch (Throwable th3) {
                                    Throwable cause3 = th3.getCause();
                                    if (cause3 != null) {
                                        throw cause3;
                                    }
                                    throw th3;
                                }
                                Object objNewInstance;
                                try {
                                    Class<?> clsFind2 = Class.forName(decodeTableString((byte) encodedTable[71], (short) 266, (byte) encodedTable[0]));
                                    objNewInstance = clsFind2.getDeclaredConstructor(Integer.TYPE, byte[].class).newInstance(128, bArr2);
                                } catch (Throwable th3) {
                                    Throwable cause3 = th3.getCause();
                                    if (cause3 != null) {
                                        throw cause3;
                                    }
                                    throw th3;
                                }
                                try {
                                    Object[] objArr = new Object[3];
                                    objArr[0] = 2;
                                    objArr[1] = secretKeyLoadKeyFromKeyStore;
                                    objArr[2] = objNewInstance;
                                    Class<?> clsFind3 = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 66), (byte) encodedTable[13]));
                                    Method method = clsFind3.getMethod(decodeTableString((byte) encodedTable[47], (short) 163, (byte) (-encodedTable[4])), Integer.TYPE, Key.class, AlgorithmParameterSpec.class);
                                    method.invoke(objInvoke, objArr);
                                } catch (Throwable th2) {
                                    Throwable cause2 = th2.getCause();
                                    if (cause2 != null) {
                                        throw cause2;
                                    }
                                    throw th2;
                                }
                                byte[] byteArray = byteArrayOutputStream.toByteArray();
                                try {
                                    Object[] objArr2 = {byteArray};
                                    Class<?> clsFind4 = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 66), (byte) encodedTable[13]));
                                    Method method2 = clsFind4.getMethod(decodeTableString((byte) encodedTable[72], (short) 96, (byte) encodedTable[175]), byte[].class);
                                    bArr = (byte[]) method2.invoke(objInvoke, objArr2);
                                } catch (Throwable th) {
                                    Throwable cause = th.getCause();
                                    if (cause == null) {
                                        throw th;
                                    }
                                    throw cause;
                                }
                            } catch (NoSuchAlgorithmException e2) {
                                NoSuchAlgorithmException nSA = e2;
                                String strMapException;
                                try {
                                    Method method3 = NoSuchAlgorithmException.class.getMethod(decodeTableString((byte) encodedTable[85], (short) 166, (byte) encodedTable[20]), null);
                                    strMapException = (String) method3.invoke(nSA, null);
                                } catch (Throwable th4) {
                                    Throwable cause4 = th4.getCause();
                                    if (cause4 == null) {
                                        throw th4;
                                    }
                                    throw cause4;
                                }
                                throw new ClientException(-104, nSA, strMapException);
                            } catch (NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e3) {
                                GeneralSecurityException generalSecurityException = e3;
                                String strMapException2;
                                try {
                                    Method method4 = GeneralSecurityException.class.getMethod(decodeTableString((byte) encodedTable[85], (short) 166, (byte) encodedTable[20]), null);
                                    strMapException2 = (String) method4.invoke(generalSecurityException, null);
                                } catch (Throwable th5) {
                                    Throwable cause5 = th5.getCause();
                                    if (cause5 == null) {
                                        throw th5;
                                    }
                                    throw cause5;
                                }
                                throw new ClientException(-104, generalSecurityException, strMapException2);
                            } catch (BadPaddingException | IllegalBlockSizeException e4) {
                                GeneralSecurityException generalSecurityException2 = e4;
                                String strMapException3;
                                try {
                                    Method method5 = GeneralSecurityException.class.getMethod(decodeTableString((byte) encodedTable[85], (short) 166, (byte) encodedTable[20]), null);
                                    strMapException3 = (String) method5.invoke(generalSecurityException2, null);
                                } catch (Throwable th6) {
                                    Throwable cause6 = th6.getCause();
                                    if (cause6 == null) {
                                        throw th6;
                                    }
                                    throw cause6;
                                }
                                throw new ClientException(-104, generalSecurityException2, strMapException3);
                            }
                            break;
                        }
                        byteArrayOutputStream.write(bArr4, 0, i);
                    }
                } catch (Throwable e6) {
                    try {
                        fileInputStream.close();
                    } catch (Throwable e7) {
                        try {
                            Object[] objArr3 = {e7};
                            Class<?> clsFind5 = Throwable.class;
                            Method method6 = clsFind5.getMethod(decodeTableString((byte) encodedTable[215], (short) (encodedTable[215] | 114), (byte) encodedTable[70]), Throwable.class);
                            method6.invoke(e6, objArr3);
                        } catch (Throwable th7) {
                            Throwable cause7 = th7.getCause();
                            if (cause7 == null) {
                                throw th7;
                            }
                            throw cause7;
                        }
                    }
                    throw e6;
                }
                fileInputStream.close();
                return bArr;
            } catch (IOException unused) {
                throw new ClientException(buildString(33, '\u3dde', 143).intern());
            }
        } catch (Throwable e8) {
            throw sneakyThrow(e8);
        }
    }

    @MethodMarker
    void writeEncryptedData(ByteArrayOutputStream byteArrayOutputStream) {
        byte[] bArr;
        try {
            boolean ready;
            try {
                ready = ensureKeyReady();
            } catch (ClientException unused) {
                // without a usable key nothing is written
                return;
            }
            if (ready) {
                try {
                    bArr = readEncryptedFile();
                } catch (ClientException unused) {
                    bArr = new byte[17];
                    Object objNewInstance;
                    try {
                        Class<?> clsFind = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 98), (byte) encodedTable[64]));
                        objNewInstance = clsFind.getDeclaredConstructor(null).newInstance(null);
                    } catch (Throwable th2) {
                        Throwable cause2 = th2.getCause();
                        if (cause2 == null) {
                            throw th2;
                        }
                        throw cause2;
                    }
                    try {
                        Class<?> clsFind2 = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 98), (byte) encodedTable[64]));
                        Method method = clsFind2.getMethod(decodeTableString((byte) encodedTable[0], (short) (encodedTable[0] | 88), (byte) (tableOffset & 121)), byte[].class);
                        method.invoke(objNewInstance, bArr);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause == null) {
                            throw th;
                        }
                        throw cause;
                    }
                }
                try {
                    byteArrayOutputStream.write(bArr);
                } catch (IOException unused2) {
                    // write failures are ignored; the buffer is still wiped
                } finally {
                    ByteCipher.zeroFill(bArr);
                }
            }
        } catch (Throwable th3) {
            throw sneakyThrow(th3);
        }
    }

    boolean saveWrappedKey(SecretKey secretKey) throws ClientException {
        try {
            try {
                byte[] bytes = new SecureTokenSource().generateBytes(16);
                String transformation = buildString(17, '\udab7', 108).intern();
                Object objInvoke;
                try {
                    Class<?> clsFind = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 66), (byte) encodedTable[13]));
                    objInvoke = clsFind.getMethod(decodeTableString((byte) encodedTable[85], (short) 256, (byte) encodedTable[53]), String.class).invoke(null, transformation);
                } catch (Throwable th6) {
                    Throwable cause4 = th6.getCause();
                    if (cause4 != null) {
                        throw cause4;
                    }
                    throw th6;
                }
                try {
                    Object[] objArr = {1, secretKey};
                    Class<?> clsFind2 = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 66), (byte) encodedTable[13]));
                    Method method = clsFind2.getMethod(decodeTableString((byte) encodedTable[47], (short) 163, (byte) (-encodedTable[4])), Integer.TYPE, Key.class);
                    method.invoke(objInvoke, objArr);
                } catch (Throwable th5) {
                    Throwable cause3 = th5.getCause();
                    if (cause3 != null) {
                        throw cause3;
                    }
                    throw th5;
                }
                byte[] bArr;
                try {
                    Object[] objArr2 = {bytes};
                    Class<?> clsFind3 = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 66), (byte) encodedTable[13]));
                    Method method2 = clsFind3.getMethod(decodeTableString((byte) encodedTable[72], (short) 96, (byte) encodedTable[175]), byte[].class);
                    bArr = (byte[]) method2.invoke(objInvoke, objArr2);
                } catch (Throwable th4) {
                    Throwable cause2 = th4.getCause();
                    if (cause2 != null) {
                        throw cause2;
                    }
                    throw th4;
                }
                byte[] bArr2;
                try {
                    Class<?> clsFind4 = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 66), (byte) encodedTable[13]));
                    Method method3 = clsFind4.getMethod(decodeTableString((byte) encodedTable[85], (short) 142, (byte) encodedTable[195]), null);
                    bArr2 = (byte[]) method3.invoke(objInvoke, null);
                } catch (Throwable th4) {
                    Throwable cause2 = th4.getCause();
                    if (cause2 != null) {
                        throw cause2;
                    }
                    throw th4;
                }
                if (bArr2.length != 12) {
                    throw new ClientException(buildString(18, '\u0000', 125).intern());
                }
                // the store file is removed again when opening or writing it fails
                boolean deleteOnFailure = false;
                try {
                    try {
                        FileOutputStream fileOutputStream;
                        try {
                            fileOutputStream = new FileOutputStream(this.storeFile);
                            try {
                                fileOutputStream.write(new byte[]{1});
                                fileOutputStream.write(bArr2);
                                fileOutputStream.write(bArr);
                            } catch (Throwable writeError) {
                                try {
                                    fileOutputStream.close();
                                } catch (Throwable closeError) {
                                    try {
                                        Object[] objArr3 = {closeError};
                                        Class<?> clsFind5 = Throwable.class;
                                        Method method4 = clsFind5.getMethod(decodeTableString((byte) encodedTable[215], (short) (encodedTable[215] | 114), (byte) encodedTable[70]), Throwable.class);
                                        method4.invoke(writeError, objArr3);
                                    } catch (Throwable th2) {
                                        Throwable cause = th2.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw th2;
                                    }
                                }
                                throw writeError;
                            }
                        } catch (Throwable openOrWriteError) {
                            deleteOnFailure = true;
                            throw openOrWriteError;
                        }
                        fileOutputStream.close();
                    } catch (IOException e) {
                        IOException iOException = e;
                        String strMapException;
                        try {
                            Method method5 = IOException.class.getMethod(decodeTableString((byte) encodedTable[85], (short) 166, (byte) encodedTable[20]), null);
                            strMapException = (String) method5.invoke(iOException, null);
                        } catch (Throwable th3) {
                            Throwable cause = th3.getCause();
                            if (cause == null) {
                                throw th3;
                            }
                            throw cause;
                        }
                        throw new ClientException(-103, e, strMapException);
                    }
                } catch (Throwable failure) {
                    if (deleteOnFailure) {
                        try {
                            Class<?> clsFind6 = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 192), (byte) encodedTable[25]));
                            ((Boolean) clsFind6.getMethod(decodeTableString((byte) encodedTable[72], (short) 65, (byte) encodedTable[289]), null).invoke(this.storeFile, null)).booleanValue();
                        } catch (Throwable th2) {
                            Throwable cause = th2.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw th2;
                        }
                    }
                    throw failure;
                }
                boolean zExists;
                try {
                    Class<?> clsFind7 = Class.forName(decodeTableString((byte) encodedTable[71], (short) (encodedTable[71] | 192), (byte) encodedTable[25]));
                    zExists = (Boolean) clsFind7.getMethod(decodeTableString((byte) encodedTable[15], (short) (encodedTable[15] | 198), (byte) encodedTable[289]), null).invoke(this.storeFile, null);
                } catch (Throwable th4) {
                    Throwable cause2 = th4.getCause();
                    if (cause2 != null) {
                        throw cause2;
                    }
                    throw th4;
                }
                return zExists;
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e2) {
                GeneralSecurityException generalSecurityException = e2;
                String strMapException2;
                try {
                    Method method6 = GeneralSecurityException.class.getMethod(decodeTableString((byte) encodedTable[85], (short) 166, (byte) encodedTable[20]), null);
                    strMapException2 = (String) method6.invoke(generalSecurityException, null);
                } catch (Throwable th7) {
                    Throwable cause5 = th7.getCause();
                    if (cause5 == null) {
                        throw th7;
                    }
                    throw cause5;
                }
                throw new ClientException(-103, generalSecurityException, strMapException2);
            } catch (KeyWrapException e3) {
                String strMapException3;
                try {
                    Method method7 = KeyWrapException.class.getMethod(decodeTableString((byte) encodedTable[85], (short) 166, (byte) encodedTable[20]), null);
                    strMapException3 = (String) method7.invoke(e3, null);
                } catch (Throwable th7) {
                    Throwable cause5 = th7.getCause();
                    if (cause5 == null) {
                        throw th7;
                    }
                    throw cause5;
                }
                throw new ClientException(-103, e3, strMapException3);
            }
        } catch (Throwable th8) {
            throw sneakyThrow(th8);
        }
    }

    private static String buildString(int i, char c, int i2) {
        char[] cArr = new char[i];
        int i3 = 0;
        while (true) {
            if (i3 >= i) {
                return new String(cArr);
            }
            cArr[i3] = (char) ((keyChars[i2 + i3] ^ (xorSeed * i3)) ^ c);
            i3++;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    private static int tableOffset;

    private static long xorSeed;
    private static byte[] encodedTable;
    private static char[] keyChars;

    private static void initTables() {
        encodedTable = new byte[]{};
        tableOffset = 31;
    }

    static void initSeeds() {
        xorSeed = 4640029526174925224L;
        keyChars = new char[]{};
    }

    private static String decodeTableString(short s, short s2, short s3) {
        int i = 110 - s;
        int i2 = s2 + 5;
        byte[] bArr = new byte[34 - s3];
        int length = bArr.length - 1;
        if (encodedTable == null) {
            i += length - 3;
        }
        int i3 = 0;
        while (true) {
            byte[] bArr2 = encodedTable;
            int i4 = i2 + 1;
            bArr[i3] = (byte) i;
            if (i3 == length) {
                return new String(bArr, 0);
            }
            i = i + bArr2[i4] - 3;
            i3++;
            i2 = i4;
        }
    }
}
