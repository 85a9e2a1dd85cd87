/*
 * Computes the hash strings from the package name and each signing certificate read through the
 * PackageManager, and returns them in certificate order.
 */
package com.misarel.sdk.androidlib.env;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's hash strings, one per signing certificate, as the SMS Retriever API defines them: the
 * first 11 base64 characters of the SHA-256 of "package certificate".
 */
public class AppSignatureHelper extends ContextWrapper {

	/**
	 * 9 bytes encode to 12 base64 characters without padding; the first 11 are kept.
	 */
	private static final int HASH_BYTES = 9;
	private static final int HASH_CHARS = 11;

	public AppSignatureHelper(Context context) {
		super(context);
	}

	public List<String> getAppSignatures() {
		List<String> hashes = new ArrayList<>();
		// If the package is not found or SHA-256 is unavailable, the hashes made so far are
		// returned, which may be none.
		try {
			String packageName = getPackageName();
			Signature[] signatures = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
			// A null signature array yields an empty list.
			if (signatures != null)
				for (Signature signature : signatures)
					hashes.add(hash(packageName, signature.toCharsString()));
		} catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
		}
		return hashes;
	}

	private static String hash(String packageName, String signature) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		// The package name and the certificate string are joined by one space and hashed as UTF-8.
		digest.update((packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
		byte[] bytes = Arrays.copyOfRange(digest.digest(), 0, HASH_BYTES);
		return Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, HASH_CHARS);
	}
}
