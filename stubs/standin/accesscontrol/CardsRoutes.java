/*
 * Stand-in for the card part of the access-control server: cardholders (list, detail, add, edit,
 * delete), their photos, card types, badge layouts, the sites (GatewaysSites) and the
 * legacy-controller warnings of access levels (ContainsLegacyControllers).
 * Everything is kept in the public fields below, which tests may seed; answers are computed from
 * them and from what the app sends, in the XML shapes the app's handlers read. The access levels,
 * schedules and doors of each site are kept here too; OperationsRoutes answers them (Sites/{site}/...,
 * GetListOwnerBy) and ShellRoutes the doors for an access level (GetListOwner).
 */
package standin.accesscontrol;

import standin.accesscontrol.AccessControlServer.Reply;
import standin.accesscontrol.AccessControlServer.Request;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public final class CardsRoutes {

    /** One stored card: its plain fields by element name, its access levels and door exceptions. */
    public static final class StoredCard {
        public final Map<String, String> fields = new LinkedHashMap<>();
        /** Per site: GatewaySiteID, AccessLevelID and the secondary levels (AccessLevelID, UseEndDate, EndDate). */
        public final List<Map<String, String>> accessLevels = new ArrayList<>();
        public final List<List<Map<String, String>>> secondaryLevels = new ArrayList<>();
        /** DoorID, ScheduleID, Prevent, SiteID. */
        public final List<Map<String, String>> doorExceptions = new ArrayList<>();
    }

    /** Cards by id. */
    public final Map<String, StoredCard> cards = new ConcurrentHashMap<>();
    /** Card types and badge layouts: key (PKDATA) to description. */
    public final Map<String, String> cardTypes = new LinkedHashMap<>();
    public final Map<String, String> badges = new LinkedHashMap<>();
    /** Photos by card id (JPEG bytes as sent). */
    public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    /** Sites: {id, description, object (site type)}. */
    public final List<String[]> sites = new ArrayList<>();
    /** Per site id: access levels and schedules, id to description. */
    public final Map<String, Map<String, String>> siteAccessLevels = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> siteSchedules = new LinkedHashMap<>();
    /** Per site id: doors {id, description, type}. */
    public final Map<String, List<String[]>> siteDoors = new LinkedHashMap<>();
    /** Access level ids that run on legacy controllers. */
    public final Set<String> legacyLevels = ConcurrentHashMap.newKeySet();
    public int nextId = 1;

    private final AccessControlServer server;

    private CardsRoutes(AccessControlServer server) {
        this.server = server;
    }

    private static final Map<AccessControlServer, CardsRoutes> STATES = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** The card state of a server (null before register). */
    public static CardsRoutes of(AccessControlServer s) {
        return STATES.get(s);
    }

    /** Registers the card endpoints; the returned object holds their state. */
    public static CardsRoutes register(AccessControlServer s) {
        CardsRoutes r = new CardsRoutes(s);
        STATES.put(s, r);
        s.route("Cards", r::cardsRoute);
        s.route("CardTypes", req -> r.keyRows(req, r.cardTypes));
        s.route("BadgeLayouts", req -> r.keyRows(req, r.badges));
        s.route("CardPictures", r::pictureRoute);
        s.route("GatewaysSites", r::sitesRoute);
        s.route("ContainsLegacyControllers", r::legacyRoute);
        return r;
    }

    /** Adds a card with the given plain fields and returns its id. */
    public synchronized String addCard(Map<String, String> fields) {
        String id = String.valueOf(nextId++);
        StoredCard card = new StoredCard();
        card.fields.putAll(fields);
        cards.put(id, card);
        return id;
    }

    private Reply cardsRoute(Request req) throws Exception {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        String id = req.arg(0);
        switch (req.method) {
            case "GET":
                return id == null ? list(req) : detail(id);
            case "POST":
                return save(null, req.bodyText());
            case "PUT":
                return cards.containsKey(id) ? save(id, req.bodyText()) : noCard(id);
            case "DELETE":
                if (cards.remove(id) == null) {
                    return noCard(id);
                }
                pictures.remove(id);
                return Reply.xml("<Result>" + AccessControlServer.esc(id) + "</Result>");
            default:
                return new Reply(405, "text/plain", new byte[0]);
        }
    }

    private static Reply noCard(String id) {
        return fault("SMARTLINK_INVALID_CARD Error Code = 12");
    }

    /** A refusal as the server sends it: a StandardFault document in a 200 reply, which the app reads. */
    private static Reply fault(String message) {
        return Reply.xml("<StandardFault><Message>" + AccessControlServer.esc(message) + "</Message></StandardFault>");
    }

    /** The page after listStartValue, in listIndex order, of the cards whose field contains the filter. */
    private Reply list(Request req) {
        String index = "CARDNUMBER".equalsIgnoreCase(req.param("listIndex")) ? "CardNumber1" : "UserName";
        String filter = req.param("filter") == null ? "" : req.param("filter").replace("[COLON]", ":").toLowerCase();
        boolean contains = "1".equals(req.param("contains"));
        int count = req.param("numberOfCards") == null ? 100 : Integer.parseInt(req.param("numberOfCards"));
        String start = req.param("listStartValue");

        List<Map.Entry<String, StoredCard>> rows = new ArrayList<>();
        for (Map.Entry<String, StoredCard> e : cards.entrySet()) {
            String value = e.getValue().fields.getOrDefault(index, "").toLowerCase();
            if (!contains || value.contains(filter)) {
                rows.add(e);
            }
        }
        Comparator<Map.Entry<String, StoredCard>> order = Comparator
                .comparing((Map.Entry<String, StoredCard> e) -> e.getValue().fields.getOrDefault(index, "").toLowerCase())
                .thenComparing(e -> Integer.parseInt(e.getKey()));
        rows.sort(order);
        int from = 0;
        if (start != null && !start.equals("0")) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).getKey().equals(start)) {
                    from = i + 1;
                }
            }
        }
        StringBuilder xml = new StringBuilder("<ArrayOfSmartLinkDataRow>");
        for (int i = from; i < rows.size() && i < from + count; i++) {
            Map<String, String> f = rows.get(i).getValue().fields;
            xml.append("<SmartLinkDataRow>")
                    .append(pair("PKDATA", rows.get(i).getKey()))
                    .append(pair("USERNAME", f.get("UserName")))
                    .append(pair("CARDNUMBER", f.get("CardNumber1")))
                    .append(pair("CARDSTATE", f.getOrDefault("CardState", "Valid")))
                    .append("</SmartLinkDataRow>");
        }
        return Reply.xml(xml.append("</ArrayOfSmartLinkDataRow>").toString());
    }

    private static String pair(String key, String value) {
        return "<SmartLinkDataPair><key>" + key + "</key><Value>" + AccessControlServer.esc(value) + "</Value></SmartLinkDataPair>";
    }

    private Reply detail(String id) {
        StoredCard card = cards.get(id);
        if (card == null) {
            return noCard(id);
        }
        StringBuilder xml = new StringBuilder("<Card><ID>").append(id).append("</ID>");
        for (Map.Entry<String, String> f : card.fields.entrySet()) {
            // the generate-email flag is sent as GOPassGenerateEmail and read back as SendEmailNotification
            xml.append(element(f.getKey().equals("GOPassGenerateEmail") ? "SendEmailNotification" : f.getKey(), f.getValue()));
        }
        xml.append("<CardAccessLevels>");
        for (int i = 0; i < card.accessLevels.size(); i++) {
            Map<String, String> level = card.accessLevels.get(i);
            xml.append("<CardAccessLevel>").append(element("GatewaySiteID", level.get("GatewaySiteID")));
            if (level.get("AccessLevelID") != null) {
                xml.append(element("AccessLevelID", level.get("AccessLevelID")));
            }
            xml.append("<CardSecondaryAccessLevels>");
            for (Map<String, String> secondary : card.secondaryLevels.get(i)) {
                xml.append("<CardSecondaryAccessLevel>").append(element("AccessLevelID", secondary.get("AccessLevelID")))
                        .append(element("UseEndDate", secondary.get("UseEndDate")))
                        .append(element("EndDate", secondary.get("EndDate"))).append("</CardSecondaryAccessLevel>");
            }
            xml.append("</CardSecondaryAccessLevels></CardAccessLevel>");
        }
        xml.append("</CardAccessLevels><CardDoorAccessList>");
        for (Map<String, String> door : card.doorExceptions) {
            xml.append("<CardDoorAccess>");
            for (String k : new String[]{"DoorID", "ScheduleID", "Prevent", "SiteID"}) {
                xml.append(element(k, door.get(k)));
            }
            xml.append("</CardDoorAccess>");
        }
        return Reply.xml(xml.append("</CardDoorAccessList></Card>").toString());
    }

    private static String element(String name, String value) {
        return "<" + name + ">" + AccessControlServer.esc(value) + "</" + name + ">";
    }

    /** Adds (id null) or changes a card from the Card document sent; answers with the card's id. */
    private synchronized Reply save(String id, String body) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body.getBytes("UTF-8")));
        Element root = doc.getDocumentElement();
        StoredCard card = id == null ? new StoredCard() : cards.get(id);
        Map<String, String> fields = new LinkedHashMap<>(card.fields);
        List<Map<String, String>> levels = null;
        List<List<Map<String, String>>> secondaries = null;
        List<Map<String, String>> doors = null;
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            switch (e.getTagName()) {
                case "ID":
                case "State":
                    break;
                case "CardAccessLevels":
                    levels = new ArrayList<>();
                    secondaries = new ArrayList<>();
                    for (Element level : children(e, "CardAccessLevel")) {
                        Map<String, String> l = new LinkedHashMap<>();
                        l.put("GatewaySiteID", text(level, "GatewaySiteID"));
                        l.put("AccessLevelID", text(level, "AccessLevelID"));
                        List<Map<String, String>> sec = new ArrayList<>();
                        for (Element list : children(level, "CardSecondaryAccessLevels")) {
                            for (Element s : children(list, "CardSecondaryAccessLevel")) {
                                Map<String, String> m = new LinkedHashMap<>();
                                for (String k : new String[]{"AccessLevelID", "UseEndDate", "EndDate"}) {
                                    m.put(k, text(s, k));
                                }
                                sec.add(m);
                            }
                        }
                        levels.add(l);
                        secondaries.add(sec);
                    }
                    break;
                case "CardDoorAccessList":
                    doors = new ArrayList<>();
                    for (Element d : children(e, "CardDoorAccess")) {
                        Map<String, String> m = new LinkedHashMap<>();
                        for (String k : new String[]{"DoorID", "ScheduleID", "Prevent", "SiteID"}) {
                            m.put(k, text(d, k));
                        }
                        doors.add(m);
                    }
                    break;
                default:
                    fields.put(e.getTagName(), e.getTextContent());
            }
        }
        String userName = fields.get("UserName");
        if (userName == null || userName.trim().isEmpty()) {
            return fault("SMARTLINK_INVALID_USERNAME Error Code = 41");
        }
        for (Map.Entry<String, StoredCard> other : cards.entrySet()) {
            if (!other.getKey().equals(id) && userName.equalsIgnoreCase(other.getValue().fields.get("UserName"))) {
                return fault("SMARTLINK_DUPLICATE_USERNAME Error Code = 42: " + userName);
            }
        }
        if (id == null) {
            id = String.valueOf(nextId++);
            cards.put(id, card);
        }
        card.fields.clear();
        card.fields.putAll(fields);
        if (levels != null) {
            card.accessLevels.clear();
            card.accessLevels.addAll(levels);
            card.secondaryLevels.clear();
            card.secondaryLevels.addAll(secondaries);
        }
        if (doors != null) {
            card.doorExceptions.clear();
            card.doorExceptions.addAll(doors);
        }
        return Reply.xml("<Result>" + id + "</Result>");
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
                out.add((Element) n);
            }
        }
        return out;
    }

    private static String text(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0).getTextContent();
    }

    private Reply keyRows(Request req, Map<String, String> rows) {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        StringBuilder xml = new StringBuilder("<ArrayOfSmartLinkDataRow>");
        for (Map.Entry<String, String> e : rows.entrySet()) {
            xml.append("<SmartLinkDataRow>").append(pair("PKDATA", e.getKey())).append(pair("DESCRIPTION", e.getValue()))
                    .append("</SmartLinkDataRow>");
        }
        return Reply.xml(xml.append("</ArrayOfSmartLinkDataRow>").toString());
    }

    private Reply pictureRoute(Request req) {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        String id = req.arg(0);
        if (req.method.equals("POST")) {
            if (!cards.containsKey(id)) {
                return noCard(id);
            }
            String length = req.param("length");
            if (length == null || Integer.parseInt(length) != req.body.length) {
                return fault("SMARTLINK_INVALID_PICTURE Error Code = 71");
            }
            pictures.put(id, req.body);
            return Reply.xml("<Result>" + id + "</Result>");
        }
        byte[] picture = pictures.get(id);
        if (picture == null) {
            return fault("SMARTLINK_NO_PICTURE Error Code = 70");
        }
        return Reply.xml("<CardPicture><Picture>" + Base64.getEncoder().encodeToString(picture) + "</Picture></CardPicture>");
    }

    private Reply sitesRoute(Request req) {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        StringBuilder xml = new StringBuilder("<ArrayOfLightComponentOfGatewaySite>");
        for (String[] site : sites) {
            xml.append("<LightComponentOfGatewaySite>").append(element("Description", site[1])).append(element("ID", site[0]))
                    .append(element("Object", site[2])).append("</LightComponentOfGatewaySite>");
        }
        return Reply.xml(xml.append("</ArrayOfLightComponentOfGatewaySite>").toString());
    }

    /** SHOWWARNING1..4: whether accessLevel1..4 runs on legacy controllers. */
    private Reply legacyRoute(Request req) {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        StringBuilder xml = new StringBuilder("<ArrayOfSmartLinkDataRow><SmartLinkDataRow>");
        for (int i = 1; i <= 4; i++) {
            String level = req.param("accessLevel" + i);
            xml.append(pair("SHOWWARNING" + i, level != null && legacyLevels.contains(level) ? "1" : "0"));
        }
        return Reply.xml(xml.append("</SmartLinkDataRow></ArrayOfSmartLinkDataRow>").toString());
    }
}
