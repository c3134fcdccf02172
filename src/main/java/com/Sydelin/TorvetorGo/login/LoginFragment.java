/*
 * Fragment with no view of its own that routes the login flow. It reads StaticDatas.launchLink,
 * extracts and URL-decodes the payload after a known marker and checks whether it Base64-decodes
 * into exactly five "|||" fields. Five fields start a new registration through registerDevice,
 * which replaces this fragment with RegistrationServerFragment. Any other non-empty payload is
 * decrypted with AESCrypt and saved as a server. Otherwise, or after that, it opens
 * LoginSelectServerFragment when servers exist and the gesture is unlocked, or
 * LoginCreateServerFragment. registerDevice encrypts a fixed message with the server's PKCS#1 RSA
 * key and passes it on with this device's own public key.
 */
package com.Sydelin.TorvetorGo.login;

import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Sydelin.TorvetorGo.AESCrypt.AESCrypt;
import com.Sydelin.TorvetorGo.KeyStoreHelper;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.utils.Constants;
import com.Sydelin.TorvetorGo.utils.DBAdapter;
import com.Sydelin.TorvetorGo.utils.Utils;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class LoginFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cached and stored values are both logged before the cache is overwritten from the
        // database, so a mismatch is visible in the log.
        Utils.logError("ConnectedUUID Cache: " + StaticDatas.ConnectedUUID + ", DB: " + StaticDatas.dbAdapter.getConnectedUuid());
        StaticDatas.ConnectedUUID = StaticDatas.dbAdapter.getConnectedUuid();

        String baseString = null;
        try {
            // Only links longer than 31 characters are parsed; shorter or null links leave
            // baseString null and go straight to routing.
            boolean isValidBase64 = StaticDatas.launchLink != null && StaticDatas.launchLink.length() > 31;
            if (isValidBase64) {
                if (StaticDatas.launchLink.contains("TorvetorGo://")) {
                    String[] gocardSmart = StaticDatas.launchLink.split("TorvetorGo://");
                    baseString = URLDecoder.decode(gocardSmart[gocardSmart.length - 1], "UTF-8");
                } else if (StaticDatas.launchLink.contains("entrapassgo//")) {
                    String[] goCard = StaticDatas.launchLink.split("entrapassgo//");
                    baseString = URLDecoder.decode(goCard[goCard.length - 1], "UTF-8");
                } else if (StaticDatas.launchLink.contains("/epgo/")) {
                    String[] encryptedString = StaticDatas.launchLink.split("/epgo/");
                    baseString = URLDecoder.decode(encryptedString[encryptedString.length - 1], "UTF-8");
                }
                // Drops one trailing slash, e.g. "abc=/" becomes "abc=", so it does not end up
                // inside the decoded payload.
                if (baseString != null && baseString.length() > 0 && baseString.charAt(baseString.length() - 1) == '/') {
                    baseString = baseString.substring(0, baseString.length() - 1);
                }
            }
        } catch (Exception e) {
            // Any parsing error discards the payload, so the code below only routes.
            baseString = null;
        }

        boolean isNewreg = false;

        // Probe decode: invalid Base64 throws and is swallowed, leaving isNewreg false so the
        // payload is tried as an encrypted old-style link.
        try {
            if (baseString != null) {
                isNewreg = decodeServerParams(baseString).length == 5;
            }
        } catch (Exception e) {
        }

        if (isNewreg) {
            // Decoded a second time; the probe above has already shown it succeeds.
            String[] decodedParams = decodeServerParams(baseString);
            Utils.logError("New Activation");
            try {
                registerDevice(decodedParams);
            } catch (Exception e) {
                Utils.logError("LoginFragment Exception" + e);
            }
            // Returns before routing, because registerDevice has already put
            // RegistrationServerFragment in place; if it threw, nothing replaces this fragment.
            return null;
        } else if (baseString != null && !baseString.isEmpty()) {
            Utils.logError("Old Activation");
            try {
                if (baseString != null) {
                    AESCrypt aesCrypt = new AESCrypt();
                    String decryptedValue = aesCrypt.decrypt(baseString, Constants.defaultValue);

                    // Expects at least four "|||"-separated fields; fewer throws on the array
                    // index and is caught below, leaving launchLink as it was.
                    if (!decryptedValue.equals("") && decryptedValue.contains("|||")) {
                        String[] decryptedParams = decryptedValue.split("\\|\\|\\|");
                        String serverName = decryptedParams[0];
                        String userName = decryptedParams[1];
                        String password = decryptedParams[2];
                        String serverUrl = decryptedParams[3];
                        String url;
                        String service;
                        String username;

                        Utils.logError("Old Actvation parameters: serverName=" + serverName + ", url=" + serverUrl + ", userName=" + userName);

                        int lastIndex = serverUrl.lastIndexOf("/");
                        if (lastIndex != -1) {
                            service = serverUrl.substring(lastIndex + 1);
                            url = serverUrl.substring(0, lastIndex);
                        } else {
                            service = "";
                            url = "";
                        }
                        username = userName;

                        String uuid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                        // Stays -1 without a database adapter, so the link is then kept.
                        long result = -1;
                        if (StaticDatas.dbAdapter != null) {
                            result = StaticDatas.dbAdapter.saveServer(userName, password, serverName, url, username, url, service, 0);
                        }


                        if (result > 0) {
                            // Clearing the link after a successful save stops the next
                            // onCreateView from importing the same server again.
                            StaticDatas.launchLink = null;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            DBAdapter dbAdapter = StaticDatas.dbAdapter;
            boolean hasServers = dbAdapter != null && dbAdapter.hasServers();
            // Both conditions are needed for the server picker; otherwise the create-server screen
            // is shown, even if servers exist.
            if (hasServers && StaticDatas.gestureUnlocked) {
                Fragment unlockerFragment = new LoginSelectServerFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(android.R.id.content, unlockerFragment, "unlockerFragment");
                ft.commit();
            } else {
                Fragment unlockerFragment = new LoginCreateServerFragment();
                // Forwards only name, username, URL, port and the HTTPS flag; any other argument
                // is not passed on.
                if (getArguments() != null) {
                    String serverName = getArguments().getString("ServerName");
                    String username = getArguments().getString("Username");
                    String url = getArguments().getString("URL");
                    String port = getArguments().getString("Port");
                    boolean https = getArguments().getBoolean("Https", false);

                    Bundle bundle = new Bundle();
                    bundle.putString("ServerName", serverName);
                    bundle.putString("Username", username);
                    bundle.putString("URL", url);
                    bundle.putString("Port", port);
                    bundle.putBoolean("Https", https);

                    unlockerFragment.setArguments(bundle);
                }

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(android.R.id.content, unlockerFragment, "unlockerFragment");
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Always returns null: this fragment only swaps in another one.
        return null;
    }

    /**
     * Expects params in the order version, operator UUID, server name, service URL and server
     * public key PEM, as produced by decodeServerParams.
     */
    public final void registerDevice(String[] params) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        String version = params[0];
        String operatorUUID = params[1];
        String serverName = params[2];
        String smartServiceURL = params[3];
        String unFilteredEntraPasskey = params[4];
        String operatorGoPassPublicKey;

        Utils.logError("New Reg1 parameters: smartServiceURL=" + smartServiceURL + ", serverName=" + serverName + ", operatorUUID=" + operatorUUID + ", version=" + version);
        // Creates this device's key pair only if missing, then loads it, so repeated registrations
        // reuse the same key.
        KeyStoreHelper.ensureKeyPair();
        PublicKey publicKey = KeyStoreHelper.loadKeyPair().getPublic();
        String publicKeyPem = "";
        try {
            publicKeyPem = KeyStoreHelper.toPemPublicKey(publicKey);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
            // If PEM conversion failed above, the empty initial value is carried on.
            operatorGoPassPublicKey = publicKeyPem;
        // Manual percent-encoding of space, '+', '/' and newline; e.g. "a+b/c" becomes
        // "a%2Bb%2Fc".
        operatorGoPassPublicKey = operatorGoPassPublicKey.replaceAll(" ", "%20");
        operatorGoPassPublicKey = operatorGoPassPublicKey.replaceAll("[+]", "%2B");
        operatorGoPassPublicKey = operatorGoPassPublicKey.replaceAll("/", "%2F");
        operatorGoPassPublicKey = operatorGoPassPublicKey.replaceAll("\n", "%0A");

        String transformation = "RSA/ECB/PKCS1Padding";
        Cipher cipher = Cipher.getInstance(
                transformation);
        // Strips the PKCS#1 header and footer and all whitespace, leaving only the Base64 body of
        // the DER data.
        String publicKeyPEM = unFilteredEntraPasskey
                .replace("-----BEGIN RSA PUBLIC KEY-----", "")
                .replace("-----END RSA PUBLIC KEY-----", "")
                .replaceAll("\\s", "");

        byte[] publicKeyBytes = android.util.Base64.decode(publicKeyPEM, android.util.Base64.DEFAULT);

        // Manually parse the ASN.1 structure
        int index = 0;

        // Check the first SEQUENCE tag (0x30)
        if (publicKeyBytes[index++] != 0x30) {
            throw new IllegalArgumentException("Invalid PKCS1 data.");
        }

        // Skip the length of the first SEQUENCE
        int length = publicKeyBytes[index];
        // In DER, a first length byte with bit 0x80 set gives how many length bytes follow; e.g.
        // 0x82 means two, so the tag, the 0x82 byte and two length bytes are skipped.
        if ((length & 0x80) != 0) {
            int lenBytes = length & 0x7F;
            index += (lenBytes + 1);
        } else {
            index++;
        }

        // Check the modulus INTEGER tag (0x02)
        if (publicKeyBytes[index++] != 0x02) {
            throw new IllegalArgumentException("Invalid PKCS1 data.");
        }

        // Parse the length of the modulus
        length = publicKeyBytes[index];
        int modulusLength = length;
        if ((length & 0x80) != 0) {
            int lenBytes = length & 0x7F;
            modulusLength = 0;
            for (int i = 0; i < lenBytes; i++) {
                // Builds a long-form length big-endian; e.g. 0x82 0x01 0x01 gives 1*256 + 1 = 257
                // modulus bytes.
                modulusLength = (modulusLength << 8) + (publicKeyBytes[index + i + 1] & 0xFF);
            }
            index += (lenBytes + 1);
        } else {
            index++;
        }

        // Read the modulus value
        byte[] modulusBytes = new byte[modulusLength];
        // The copied modulus may start with a 0x00 sign byte; BigInteger(1, ...) below reads it as
        // a positive magnitude, so the zero is harmless.
        System.arraycopy(publicKeyBytes, index, modulusBytes, 0, modulusLength);
        index += modulusLength;

        // Check the exponent INTEGER tag (0x02)
        if (publicKeyBytes[index++] != 0x02) {
            throw new IllegalArgumentException("Invalid PKCS1 data.");
        }

        // Parse the length of the exponent
        length = publicKeyBytes[index];
        // Exponents are usually short form; e.g. tag 0x02, length 0x03, bytes 01 00 01 give
        // exponent 65537.
        int exponentLength = length;
        if ((length & 0x80) != 0) {
            int lenBytes = length & 0x7F;
            exponentLength = 0;
            for (int i = 0; i < lenBytes; i++) {
                exponentLength = (exponentLength << 8) + (publicKeyBytes[index + i + 1] & 0xFF);
            }
            index += (lenBytes + 1);
        } else {
            index++;
        }

        // Read the exponent value
        byte[] exponentBytes = new byte[exponentLength];
        System.arraycopy(publicKeyBytes, index, exponentBytes, 0, exponentLength);

        BigInteger modulus = new BigInteger(1, modulusBytes);
        BigInteger publicExponent = new BigInteger(1, exponentBytes);

        RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // Encrypts with a public key rebuilt from the parsed modulus and exponent, using the
        // RSA/ECB/PKCS1Padding transformation chosen above.
        cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generatePublic(rsaPublicKeySpec));
        String plainText = "mobileAppRegistration,"+"entrapassgo";
        byte[] plainDataBytes = plainText.getBytes(StandardCharsets.UTF_8);
        byte[] encryptedData = cipher.doFinal(plainDataBytes);

        RegistrationServerFragment eventListsFragment = new RegistrationServerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("serverName", serverName);
        bundle.putString("smartServiceURL", smartServiceURL);
        // Passes the server key as received, headers included, next to the encrypted message and
        // this device's encoded public key.
        bundle.putString("unFilteredTorveTorKey", unFilteredEntraPasskey);
        bundle.putString("operatorUUID", operatorUUID);
        bundle.putString("goPassPublicKey", operatorGoPassPublicKey);
        bundle.putByteArray("encryptedRegistration", encryptedData);
        eventListsFragment.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(android.R.id.content,
                eventListsFragment, "unlockerFragment");

        ft.commit();

    }

    /**
     * Base64-decodes with the DEFAULT flag and splits the text on the literal "|||"; invalid
     * Base64 throws IllegalArgumentException to the caller.
     */
    public static String[] decodeServerParams(String baseStringParse) {
        byte[] bytes = baseStringParse.getBytes();

        byte[] retBytes = Base64.decode(bytes, 0);

        // The decoded bytes become a String in the platform default charset.
        String base64String = new String(retBytes);
        if (base64String.contains("http://:")) {
            base64String = base64String.replace("http://:", "http://");
        } else if (base64String.contains("https://:")) {
            base64String = base64String.replace("https://:", "https://");
        }
        return base64String.split("\\|\\|\\|");
    }
}
