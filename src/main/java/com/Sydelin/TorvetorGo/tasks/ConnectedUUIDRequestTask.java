/*
 * Reads a server reply for a LoginCreateServerFragment. handleResponse takes the Base64 text
 * between the ImageBuffer tags and decrypts its first 256 bytes with the RSA private key from
 * KeyStoreHelper. It then stores the second segment returned by Utils.parseServerUrls as
 * StaticDatas.baseUrl. Both callbacks call checkTorveTorVersion on the paths that complete, and
 * both do nothing while loginFragment is null.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.util.Base64;

import com.Sydelin.TorvetorGo.KeyStoreHelper;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.login.LoginCreateServerFragment;
import com.Sydelin.TorvetorGo.utils.Utils;
import com.Sydelin.TorvetorGo.xml.XmlHandler;

import activity.LogoutCallback;

import logging.AppLogger;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Arrays;

import javax.crypto.Cipher;

public class ConnectedUUIDRequestTask extends RequestTask {
    public ConnectedUUIDRequestTask(LogoutCallback callback, XmlHandler xmlHandler) {
        super(callback, xmlHandler);
    }

    /**
     * Not set by the constructor; until a caller assigns it, both callbacks return without doing
     * anything.
     */
    public LoginCreateServerFragment loginFragment;

    @Override
    public final void onResult(ResponseBody body) {
        if(loginFragment != null){
            loginFragment.checkTorveTorVersion();
        }
    }

    @Override
    public final void handleResponse(ResponseBody body) {
        if(loginFragment != null){
            String helloResponse = body.content;
            int startTagPosition = helloResponse.indexOf("<ImageBuffer>");
            // "<ImageBuffer>".length() is 13, so a start tag at index 10 puts the payload start at
            // index 23.
            int startStringPosition = startTagPosition + "<ImageBuffer>".length();
            int endStringPosition = helloResponse.indexOf("</ImageBuffer>");

            // Only the end tag is checked. Without it, the method logs the reply, still calls
            // checkTorveTorVersion, and returns before any decryption.
            if(endStringPosition == -1){
                Utils.logError("called ConnectUUIDRequestTaskSucceed with error: " + helloResponse);
                loginFragment.checkTorveTorVersion();
                AppLogger.getInstance(loginFragment.getActivity()).log(1,"ConnectUUIDRequestTaskSucceed End tag </ImageBuffer> not found in the response: " + helloResponse);
                return;
            }

            Utils.logError("called ConnectUUIDRequestTaskSucceed with success: " + helloResponse);
            helloResponse = helloResponse.substring(startStringPosition, endStringPosition);

            try {
                // Decrypt the first 256 bytes of the buffer with the stored RSA private key
                byte[] buffer = Base64.decode(helloResponse, 0);
                // copyOfRange keeps bytes 0 to 255, drops anything after them, and pads with zeros
                // if the decoded buffer is shorter. A single RSA decryption takes one block no
                // larger than the key modulus, 256 bytes for a 2048-bit key.
                buffer = Arrays.copyOfRange(buffer, 0, 256);
                KeyPair keyPair = KeyStoreHelper.loadKeyPair();
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
                byte[] plaintext = cipher.doFinal(buffer);
                String urlInfo = new String(plaintext, StandardCharsets.UTF_8);
                // Every NUL character is removed before parsing, so none ends up in the stored
                // URL.
                urlInfo = urlInfo.replaceAll("\0", "");

                String[] segment = Utils.parseServerUrls(urlInfo);
                // Index 1 is the second segment. parseServerUrls must return at least two, or an
                // ArrayIndexOutOfBoundsException goes to the catch below.
                StaticDatas.baseUrl = segment[1];
                loginFragment.checkTorveTorVersion();

            } catch (Exception e) {
                Utils.logError("Exception 604: " + e);
                // Any failure in decoding, key loading, decryption or parsing is logged and
                // rethrown unchecked, so checkTorveTorVersion is not called on that path.
                throw new RuntimeException(e);
            }
        }
    }
}
