/*
 * Reads a video-view XML document through SAX callbacks, keeping its progress in shared fields
 * between calls. When a DisplayVideoView element opens, a KTDisplayVideoView is created; each
 * DisplayView element gets its own KTDisplayView, which is added on close to the displayViews list
 * that the enclosing Views element started. For each recognised leaf element, startElement swaps
 * in a fresh empty textBuffer and turns collectingText on. endElement then touches the current
 * target object and the buffer, and turns collecting off. Because the fields carry state from one
 * callback to the next, document order matters: DisplayVideoView before its leaf elements, Views
 * before any DisplayView, and each DisplayView before its own leaf elements.
 */
package com.Sydelin.TorvetorGo.xml;

import com.Sydelin.TorvetorGo.objects.KTDisplayVideoView;
import com.Sydelin.TorvetorGo.objects.KTDisplayView;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Takes textBuffer and collectingText from XmlHandler, since they are used here but not declared.
 * The three public fields below are what a caller can read once parsing finishes.
 */
public class DisplayVideoViewXmlHandler extends XmlHandler {
    /**
     * Replaced each time a DisplayVideoView element opens, and never cleared, because endElement
     * has no DisplayVideoView branch. Every video-level leaf branch in endElement dereferences it,
     * so it must be non-null by the time any of those elements closes, or the getClass call throws
     * NullPointerException and the parse stops.
     */
    public KTDisplayVideoView currentVideoView;
    /**
     * Created when each DisplayView opens and added to displayViews when it closes; between those
     * two events it is the object the display-level leaf branches check. It is not reset after
     * being added, so a display-level element that closes after its DisplayView has ended still
     * finds the previous object.
     */
    public KTDisplayView currentDisplayView;
    /**
     * Raw list of KTDisplayView objects, added in document order. It stays null until the first
     * Views element opens. Each later Views start replaces it with a new empty list, so a document
     * with two Views elements leaves only the second one's entries reachable here.
     */
    public ArrayList displayViews;

    /**
     * Dispatches on localName through a chain of case-insensitive whole-name tests; the first
     * match does its work and returns, and an unmatched name does nothing beyond the base call.
     * For example, "ondirectdraw" hits the OnDirectDraw branch, while "DescriptionCamera" does not
     * hit the Description branch, because equalsIgnoreCase compares the full string rather than a
     * prefix.
     */
    @Override // com.Sydelin.TorvetorGo.xml.XmlHandler
    public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The base handler's startElement runs first, on every element, whether or not a branch
        // below matches it.
        super.startElement(uri, localName, qName, attributes);
        // Opening the top-level view only creates the object. It leaves textBuffer and
        // collectingText untouched, and drops any earlier view object that was held in this field.
        if (localName.equalsIgnoreCase("DisplayVideoView")) {
            this.currentVideoView = new KTDisplayVideoView();
            return;
        }
        // Video-level leaf pattern: each element gets a brand-new empty buffer, so text from the
        // element before cannot carry into this one, and collecting stays on until the matching
        // endElement branch turns it off.
        if (localName.equalsIgnoreCase("VideoViewId")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("Description")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("Vendor")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        // Counts, sizes and flags at this level are gathered only as text; nothing in either
        // callback parses them, so "4" and "abc" are treated alike.
        if (localName.equalsIgnoreCase("ViewMatrixCount")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("OnGraphicSize")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("OnLiveVideoSize")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("OnLiveVideoSize")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("OnBorderStyle")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("OnAutoHideText")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("OnBorderVisible")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("OnCameraZoomState")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("OnChromaDefault")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("OnDirectDraw")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("OnLumaDefault")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("OnMode")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("OnQualityDefault")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("OnShowCameraControl")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("OnShowMetrics")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("OnShowOverlay")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        // The delay and enable settings follow the same reset-and-collect pattern. No unit or
        // range is applied to their text, so a delay of "0" or a negative number passes through
        // unchanged.
        if (localName.equalsIgnoreCase("EnableAutoRefreshDelay")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("AutoRefreshDelay")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("EnableVideoSequence")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("EnableDelayBeforeStart")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("DelayBeforeStart")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("LiveDisplayDelay")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("LiveDisplayPresetDelay")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("LiveDisplaySequenceDelay")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("GraphicDisplayDelay")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        // ViewVendor through WebServiceProtocol are still checked against currentVideoView when
        // they close, which places them at the video-view level rather than inside a DisplayView.
        if (localName.equalsIgnoreCase("ViewVendor")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("ViewArray")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        // Nothing compares PaneCount or CameraCount with the number of DisplayView elements. A
        // PaneCount of 4 followed by three DisplayView elements therefore yields a three-entry
        // list.
        if (localName.equalsIgnoreCase("PaneCount")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("CameraCount")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("WebServiceProtocol")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        // Besides resetting the buffer, this creates the list that each DisplayView close appends
        // to. Views must open before the first DisplayView closes; otherwise displayViews is still
        // null and the add in endElement throws.
        if (localName.equalsIgnoreCase("Views")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            this.displayViews = new ArrayList();
            return;
        }
        // A new KTDisplayView is made for each DisplayView start. With two DisplayView elements
        // inside one Views, the list ends up holding two distinct objects in document order. Each
        // child element below resets the buffer again when it opens, so resetting it here affects
        // only text that comes before the first child.
        if (localName.equalsIgnoreCase("DisplayView")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            this.currentDisplayView = new KTDisplayView();
            return;
        }
        // From here on, the display-level leaf elements share the reset-and-collect pattern, but
        // their endElement branches check currentDisplayView instead of currentVideoView.
        if (localName.equalsIgnoreCase("Position")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("ViewType")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("Online")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("DvrVendor")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("IPAddress")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("DomainName")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("DomainAddress")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("LoginName")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("Password")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("TimeZone")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("DVRLocalTimeToUTCDelta")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        // Ports are collected as raw text with no range check; a value such as 70000 would be
        // buffered like any other.
        if (localName.equalsIgnoreCase("IPPort")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("CommPort")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("WebServicePort")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("WanMode")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("SecureConnection")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("MatrixDeviceFail")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("PkMatrix")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("CameraDeviceFail")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("PkCamera")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("CameraNumber")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("ExtraInfo")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("CameraType")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("PresetCount")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("SequenceCount")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        // Because matching is by whole name, Preset and Sequence never collide with the
        // PresetCount and SequenceCount branches above, whatever the letter case.
        if (localName.equalsIgnoreCase("Preset")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("Sequence")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("CameraState")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("CameraHide")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("CameraIcon")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("PkGraphic")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("HScroll")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("VScroll")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("MustLoginAPI")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("DescriptionMatrixGraphic")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        if (localName.equalsIgnoreCase("DescriptionCamera")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
            return;
        }
        // The last two names are joined with else-if and no return. Nothing follows the chain, so
        // this behaves the same as the return-style branches above.
        if (localName.equalsIgnoreCase("DescriptionPresetSequence")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
        } else if (localName.equalsIgnoreCase("Model")) {
            this.textBuffer = new StringBuffer("");
            this.collectingText = true;
        }
    }

    // The collected values are not stored; each element only null-checks its buffer and target object.
    @Override // com.Sydelin.TorvetorGo.xml.XmlHandler
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        // The base handler's endElement runs before any branch, so for a recognised leaf it runs
        // while collectingText is still set.
        super.endElement(uri, localName, qName);
        // Video-level leaf close: getClass throws NullPointerException when currentVideoView or
        // textBuffer is null, for example when a VideoViewId closes before any DisplayVideoView
        // has opened. Because collectingText is cleared only after those two calls, a throw here
        // leaves it true.
        if (localName.equalsIgnoreCase("VideoViewId")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("Description")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("Vendor")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        // Counts and sizes at the video level close the same way; the buffered digits are left in
        // textBuffer until the next recognised start replaces it.
        if (localName.equalsIgnoreCase("ViewMatrixCount")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("OnGraphicSize")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("OnLiveVideoSize")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("OnBorderStyle")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("OnAutoHideText")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("OnBorderVisible")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("OnCameraZoomState")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("OnChromaDefault")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("OnDirectDraw")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("OnLumaDefault")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("OnMode")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("OnQualityDefault")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("OnShowCameraControl")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("OnShowMetrics")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("OnShowOverlay")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        // Delay and enable settings close with the same checks; their text is never converted, so
        // a malformed delay causes no error at this point.
        if (localName.equalsIgnoreCase("EnableAutoRefreshDelay")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("AutoRefreshDelay")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("EnableVideoSequence")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("EnableDelayBeforeStart")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("DelayBeforeStart")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("LiveDisplayDelay")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("LiveDisplayPresetDelay")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("LiveDisplaySequenceDelay")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("GraphicDisplayDelay")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        // These last video-level names still require currentVideoView. If one of them sits inside
        // a DisplayView in a file that has no DisplayVideoView, it throws instead of being
        // ignored.
        if (localName.equalsIgnoreCase("ViewVendor")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("ViewArray")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("PaneCount")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("CameraCount")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        if (localName.equalsIgnoreCase("WebServiceProtocol")) {
            this.currentVideoView.getClass();
            this.textBuffer.getClass();
            this.collectingText = false;
            return;
        }
        // Closing Views checks only currentVideoView, not the buffer. It leaves displayViews as it
        // is, so the finished list can still be read after parsing.
        if (localName.equalsIgnoreCase("Views")) {
            this.collectingText = false;
            this.currentVideoView.getClass();
            return;
        }
        // Appends the current display view without any duplicate check, so the list gains one
        // entry per DisplayView close. If Views never opened, displayViews is null and add throws
        // NullPointerException. If a DisplayView closes without having opened, whatever
        // currentDisplayView holds (possibly null or the previous object) is added.
        if (localName.equalsIgnoreCase("DisplayView")) {
            this.collectingText = false;
            this.displayViews.add(this.currentDisplayView);
            return;
        }
        // Display-level leaf branches clear collectingText before the checks, the reverse of the
        // video-level order above. The flag is therefore off even when currentDisplayView is null
        // and getClass throws.
        if (localName.equalsIgnoreCase("Position")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("ViewType")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("Online")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("DvrVendor")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("IPAddress")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("DomainName")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("LoginName")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("Password")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        // Time-zone and delta values are left as text, so no time arithmetic happens and no parse
        // error can come from them.
        if (localName.equalsIgnoreCase("TimeZone")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("DVRLocalTimeToUTCDelta")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("IPPort")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("CommPort")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("WebServicePort")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("WanMode")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("SecureConnection")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        // Failure flags and primary-key values at this level are neither parsed nor validated;
        // each close only needs a current display view and a buffer to exist.
        if (localName.equalsIgnoreCase("MatrixDeviceFail")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("PkMatrix")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("CameraDeviceFail")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("PkCamera")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("CameraNumber")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("ExtraInfo")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("CameraType")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("PresetCount")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("SequenceCount")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        // Repeated Preset or Sequence elements within one DisplayView are each accepted in turn;
        // none of them adds to a collection, because the only list kept is displayViews.
        if (localName.equalsIgnoreCase("Preset")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("Sequence")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("CameraState")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("CameraHide")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("CameraIcon")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        // Scroll and login flags close like the other display-level leaves and carry the same
        // requirement that DisplayView opened first.
        if (localName.equalsIgnoreCase("PkGraphic")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("HScroll")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("VScroll")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("MustLoginAPI")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("DescriptionMatrixGraphic")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        if (localName.equalsIgnoreCase("DescriptionCamera")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
            return;
        }
        // This tail mirrors the one in startElement. An end tag that appears in none of these
        // tests, such as DisplayVideoView itself, leaves every field unchanged.
        if (localName.equalsIgnoreCase("DescriptionPresetSequence")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
        } else if (localName.equalsIgnoreCase("Model")) {
            this.collectingText = false;
            this.currentDisplayView.getClass();
            this.textBuffer.getClass();
        }
    }
}
