/*
 * Completes registration with a server. handleResponse takes the Base64 text between the
 * ImageBuffer tags and decrypts it with the private key from KeyStoreHelper. It splits the
 * plaintext into UUID, user name and serial number, stores them with a server row built from the
 * fragment's smartServiceUrl, and then lets the fragment navigate. Both callbacks do nothing
 * unless fragment was set.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.util.Base64;

import com.Sydelin.TorvetorGo.KeyStoreHelper;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.login.RegistrationServerFragment;
import com.Sydelin.TorvetorGo.utils.DBAdapter;
import com.Sydelin.TorvetorGo.utils.Utils;

import activity.LogoutCallback;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Arrays;

import javax.crypto.Cipher;

public class RegisterationRequestTask extends RequestTask {

    public RegistrationServerFragment fragment;
    public RegisterationRequestTask(LogoutCallback loggedOutListener, byte[] callback) {
        super(loggedOutListener, callback);
    }

    @Override
    public final void onResult(ResponseBody body) {
        // This only logs, and only while a fragment is attached; the fragment itself is not told.
        if (fragment != null) {
            Utils.logError("RegisterRequestTaskFailed");
        }
    }

    @Override
    public final void handleResponse(ResponseBody body) {
        RegistrationServerFragment fragment = this.fragment;
        if (fragment != null) {
            String before = "";
            try {
                Utils.logError("result success" + body.content);
                String result = body.content;
                // Example: for "<ImageBuffer>abc</ImageBuffer>" the start is 0 + 13 = 13 and the
                // end is 16, giving "abc". A missing closing tag makes the end -1, and substring
                // throws into the catch.
                String imageBuffer = result.substring(result.indexOf("<ImageBuffer>") + "<ImageBuffer>".length(), result.indexOf("</ImageBuffer>"));
                byte[] toEncrypt = Base64.decode(imageBuffer, 0);

                // Tronquer à 256 octets
                byte[] data = Arrays.copyOfRange(toEncrypt, 0, 256);

                // Récupérer la paire de clés
                KeyPair keyPair = KeyStoreHelper.loadKeyPair();

                // PKCS#1 decryption takes exactly one key-sized block, hence the 256-byte cut
                // above; copyOfRange pads shorter input with zero bytes. A size or padding
                // mismatch makes doFinal throw into the catch.
                Cipher cipher2 = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher2.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());

                // Déchiffrer les données
                byte[] decryptedBytes = cipher2.doFinal(data);

                // Convertir les données déchiffrées en chaîne de caractères
                result = new String(decryptedBytes, StandardCharsets.UTF_8);
                // Strips NUL characters so they do not end up inside the parsed fields.
                result = result.replaceAll("\0", "");
                String[] parts = Utils.parseServerUrls(result);
                // Fewer than two parts throws here. Only exactly four parts fill userName and
                // serialNo2; otherwise both stay empty.
                String connectedUUID = parts[1];

                String userName = "";
                String serialNo2 = "";
                if (parts.length == 4) {
                    userName = parts[2];
                    serialNo2 = parts[3];
                }

                Utils.logError("New Reg2 parameters: connectedUUID=" + connectedUUID + ", userName=" + userName);

                // Splits at the last slash: "a/b/c" gives before "a/b" and after "c". With no
                // slash, both stay empty.
                int index = fragment.smartServiceUrl.lastIndexOf("/");

                String after = "";
                if (index != -1) {
                    after = fragment.smartServiceUrl.substring(index + 1);
                    before = fragment.smartServiceUrl.substring(0, index);
                }

                StaticDatas.dbAdapter.saveConnectedUuid(connectedUUID);
                StaticDatas.ConnectedUUID = connectedUUID;
                DBAdapter adapter = StaticDatas.dbAdapter;
                if (adapter != null) {

                    // A return above 0 counts as saved and clears serverCache.
                    if (adapter.saveServer(userName, serialNo2, fragment.serverName, before, userName, before, after, 0) > 0L) {
                        StaticDatas.serverCache = null;
                    }
                    fragment.navigateAfterRegistration(serialNo2, adapter.hasServers());
                }

            } catch (Exception e) {
                Utils.logError("Exception RegistrationApi2: " + e);
            }


        }

    }
}
