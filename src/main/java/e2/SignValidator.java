package e2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Digest of this app's signing certificate (MD5, or the algorithm set). No expected digest exists
 * in the app, so validate() can never confirm the signature: it computes the digest (sent as data)
 * and answers false.
 */
public class SignValidator {

    private static String algorithm = "MD5";

    private final Context context;
    private String signMd5 = "";

    public SignValidator(Context context) {
        this.context = context;
    }

    public static void setAlgorithm(String name) {
        algorithm = name;
    }

    public boolean validate() {
        signMd5 = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02x", b));
                }
                signMd5 = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getSignMd5() {
        return signMd5;
    }
}
