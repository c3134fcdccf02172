/*
 * Turns a SAX stream of DVR and camera elements into a list of KTDVR objects, decrypting most DVR
 * fields with a key fetched when the handler is built. startElement opens a new KTDVR, camera list
 * or KTCamera on the container elements, and gives each leaf element a fresh text buffer shared
 * with the base handler. endElement then stores that text, decrypted or raw, in the current DVR or
 * camera, and appends finished cameras and DVRs to their lists. Both callbacks share the parse
 * state held in fields, so a DVR's leaf elements must arrive inside its DVRDetails element.
 * dvrList is only created in the constructor and only appended to, so reusing an instance adds to
 * the earlier results.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.AESCrypt.AESCrypt;
import com.Sydelin.TorvetorGo.objects.KTCamera;
import com.Sydelin.TorvetorGo.objects.KTDVR;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DVRsCamerasListXmlHandler extends XmlHandler
{
    /**
     * Holds the result of decryptStored; if that call throws, the field keeps this initial value
     * and every later decrypt call uses it.
     */
    public String key = "";

    /**
     * Gets one entry per closed DVRDetails element, in document order; it is never cleared in this
     * handler.
     */
    public final ArrayList dvrList;

    /**
     * The camera that the camera leaf elements write into; it is replaced at each CAMERADETAILS
     * start.
     */
    public KTCamera currentCamera;

    /**
     * Replaced at each CAMERAS start, so each DVR is given its own list rather than one shared
     * list.
     */
    public ArrayList cameraList;

    /**
     * The DVR that the DVR leaf elements write into; it stays null until the first DVRDetails
     * start.
     */
    public KTDVR currentDvr;

    /** The text of the element being read, and whether it is being collected (the base handler's buffer and flag). */
    public StringBuffer strBdr;
    public boolean isRecordingData;

    public final boolean initialized;


    /**
     * Builds the empty result list and fetches the decryption key once, so endElement reuses it
     * for every encrypted field.
     */
    public DVRsCamerasListXmlHandler()
    {
        dvrList = new ArrayList();

        initialized = true;

        try
        {
            AESCrypt aes = new AESCrypt();

            key = aes.decryptStored();
        } catch (Exception e)
        {
            // The failure is only printed, so construction still succeeds and parsing goes ahead
            // with the key's initial value.
            e.printStackTrace();
        }
    }


    @Override
    public final void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        super.endElement(namespaceURI, localName, qName);

        // One try covers every branch, so a failing decrypt or a null currentDvr, currentCamera or
        // cameraList is printed and swallowed: that field stays unset and parsing goes on, for
        // example when DESCRIPTION closes before any DVRDetails has opened.
        try
        {
            //Object that handles the encryption / decryption
            AESCrypt aes = new AESCrypt();


            // Names are compared case-insensitively with localName; a name that matches no branch
            // changes nothing, not even isRecordingData.
            if (localName.equalsIgnoreCase ("DVRDetails"))
            {
                // Appends the same object the field branches wrote into; startElement makes a new
                // one for each DVRDetails, so the list entries stay distinct.
                dvrList.add(currentDvr);
            } else if (localName.equalsIgnoreCase("PKDATA"))
            {
                // value is not kept
                isRecordingData = false;
            } else if (localName.equalsIgnoreCase("DVRID"))
            {
                isRecordingData = false;
                // decrypted, but the value is not kept
                aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("DESCRIPTION"))
            {
                // Each field branch like this one clears the flag first, then decrypts all the
                // text collected since the element opened.
                isRecordingData = false;
                currentDvr.name = aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("ONLINE"))
            {
                isRecordingData = false;
                currentDvr.online = aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("IPADDRESS"))
            {
                isRecordingData = false;
                currentDvr.ipAddress = aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("COMMPORT"))
            {
                isRecordingData = false;
                currentDvr.commsPort = aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("WEBSERVICEPORT"))
            {
                isRecordingData = false;
                currentDvr.port = aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("SECURECONNECTION"))
            {
                isRecordingData = false;
                currentDvr.useHttps = aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("ALTERNATEONLINE"))
            {
                isRecordingData = false;
                currentDvr.altOnline = aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("ALTERNATEIPADDRESS"))
            {
                isRecordingData = false;
                currentDvr.altIpAddress = aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("ALTERNATEDOMAINADDRESS"))
            {
                isRecordingData = false;
                currentDvr.altDomainAddress = aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("ALTERNATECOMMPORT"))
            {
                isRecordingData = false;
                // decrypted, but the value is not kept
                aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("ALTERNATEWEBSERVICEPORT"))
            {
                isRecordingData = false;
                currentDvr.altWebServicePort = aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("ALTERNATESECURECONNECTION"))
            {
                isRecordingData = false;
                currentDvr.altSecureConnection = aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("OBJECT"))
            {
                // value is not kept
                isRecordingData = false;
            } else if(localName.equalsIgnoreCase("DVRVENDOR"))
            {
                isRecordingData = false;
                currentDvr.dvrType = aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("DOMAINNAME"))
            {
                isRecordingData = false;
                // decrypted, but the value is not kept
                aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("DOMAINADDRESS"))
            {
                isRecordingData = false;
                currentDvr.hostName = aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("LOGINNAME"))
            {
                isRecordingData = false;
                currentDvr.username = aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("PASSWORD"))
            {
                isRecordingData = false;
                currentDvr.password = aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("DvrLocalTimeToUTCDelta"))
            {
                isRecordingData = false;
                currentDvr.timeZoneOffset = aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("IPPORT"))
            {
                isRecordingData = false;
                currentDvr.rtspPort = aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("WANMODE"))
            {
                isRecordingData = false;
                // decrypted, but the value is not kept
                aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("CAMERACOUNT"))
            {
                isRecordingData = false;
                // decrypted, but the value is not kept
                aes.decrypt(strBdr.toString(), key);
            } else if(localName.equalsIgnoreCase("WEBSERVICEPROTOCOL"))
            {
                isRecordingData = false;
                // This protocol text is kept as plain text, not decrypted, and only lower-cased,
                // so "HTTPS" is stored as "https".
                currentDvr.scheme = strBdr.toString().toLowerCase();
            } else if(localName.equalsIgnoreCase("WEBSERVICEADDRESS"))
            {
                isRecordingData = false;
                // The web service address is also stored raw, without decryption.
                currentDvr.host = strBdr.toString();
            } else if (localName.equalsIgnoreCase("SERVERSERIALNUMBER"))
            {
                isRecordingData = false;
                currentDvr.serial = aes.decrypt(strBdr.toString(), key);
            } else if (localName.equalsIgnoreCase("CAMERAS"))
            {
                isRecordingData = false;
                // Stores a reference to the list, not a copy, so a camera appended to that list
                // later still shows up on this DVR.
                currentDvr.cameras = cameraList;
            } else if (localName.equalsIgnoreCase("CAMERADETAILS"))
            {
                isRecordingData = false;
                // Needs an earlier CAMERAS start; without one cameraList is null, the exception is
                // caught and this camera is dropped.
                cameraList.add(currentCamera);
            } else if (localName.equalsIgnoreCase("CAMERAID"))
            {
                isRecordingData = false;
                // Camera fields, unlike most DVR fields, are stored as raw text without
                // decryption.
                currentCamera.cameraId = strBdr.toString();
            } else if (localName.equalsIgnoreCase("ExtraInfo"))
            {
                isRecordingData = false;
                currentCamera.address = strBdr.toString();
            } else if (localName.equalsIgnoreCase("CAMERADESCRIPTION"))
            {
                isRecordingData = false;
                currentCamera.name = strBdr.toString();
            } else if (localName.equalsIgnoreCase("CAMERANUMBER"))
            {
                // These camera elements are collected but thrown away; only the recording flag is
                // cleared.
                isRecordingData = false;
            } else if (localName.equalsIgnoreCase("CAMERATYPE"))
            {
                isRecordingData = false;
            } else if (localName.equalsIgnoreCase("CAMERAICON"))
            {
                isRecordingData = false;
            } else if (localName.equalsIgnoreCase("CAMERASTATE"))
            {
                isRecordingData = false;
            } else if (localName.equalsIgnoreCase("PRESETCOUNT"))
            {
                isRecordingData = false;
            } else if (localName.equalsIgnoreCase("SEQUENCECOUNT"))
            {
                isRecordingData = false;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public final void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        super.startElement(namespaceURI, localName, qName, atts);

        // DVRDetails creates a new DVR but starts no buffer, so isRecordingData keeps whatever
        // value it had before.
        if (localName.equalsIgnoreCase ("DVRDetails"))
        {
            currentDvr = new KTDVR();
        } else if (localName.equalsIgnoreCase("PKDATA"))
        {
            // A new buffer for each leaf element keeps the text of the previous element out of
            // this one.
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if (localName.equalsIgnoreCase("DVRID"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("DESCRIPTION"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("ONLINE"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("IPADDRESS"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("COMMPORT"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("WEBSERVICEPORT"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("SECURECONNECTION"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("ALTERNATEONLINE"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("ALTERNATEIPADDRESS"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("ALTERNATEDOMAINADDRESS"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("ALTERNATECOMMPORT"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("ALTERNATEWEBSERVICEPORT"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("ALTERNATESECURECONNECTION"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        }  else if(localName.equalsIgnoreCase("OBJECT"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("DVRVENDOR"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("DOMAINNAME"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("DOMAINADDRESS"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("LOGINNAME"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("PASSWORD"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("DvrLocalTimeToUTCDelta"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("IPPORT"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("WANMODE"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("CAMERACOUNT"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        }  else if(localName.equalsIgnoreCase("WEBSERVICEPROTOCOL"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if(localName.equalsIgnoreCase("WEBSERVICEADDRESS"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if (localName.equalsIgnoreCase("SERVERSERIALNUMBER"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if (localName.equalsIgnoreCase("CAMERAS"))
        {
            // CAMERAS and CAMERADETAILS also start a buffer, but the next child's start replaces
            // it, so only text before the first child lands there.
            strBdr = new StringBuffer();
            isRecordingData = true;
            // A new list for each CAMERAS element means cameras from one DVR are not added to
            // another DVR's list.
            cameraList = new ArrayList();
        } else if (localName.equalsIgnoreCase("CAMERADETAILS"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
            // A new camera for each CAMERADETAILS element, so the cameras added to the list stay
            // separate objects.
            currentCamera = new KTCamera();
        } else if (localName.equalsIgnoreCase("CAMERAID"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if (localName.equalsIgnoreCase("ExtraInfo"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if (localName.equalsIgnoreCase("CAMERADESCRIPTION"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if (localName.equalsIgnoreCase("CAMERANUMBER"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if (localName.equalsIgnoreCase("CAMERATYPE"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if (localName.equalsIgnoreCase("CAMERAICON"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if (localName.equalsIgnoreCase("CAMERASTATE"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if (localName.equalsIgnoreCase("PRESETCOUNT"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        } else if (localName.equalsIgnoreCase("SEQUENCECOUNT"))
        {
            strBdr = new StringBuffer();
            isRecordingData = true;
        }
        // The base handler's characters() fills textBuffer while collectingText is set.
        if (isRecordingData) {
            // Makes the base buffer the same object as strBdr, so text the base handler appends is
            // what endElement later reads through strBdr.
            textBuffer = strBdr;
            collectingText = true;
        }
    }
}
