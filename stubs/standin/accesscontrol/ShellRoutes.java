/*
 * Stand-in for the parts of the access-control server the logged-in shell shows directly: the
 * event journal (Events, EventsAndStayAlive: each session gets the events it has not seen yet),
 * reports and their sending by e-mail (Reports, SendQuickReportByEmail, SendReportByEmail), access
 * levels and schedules with their items and intervals (AccessLevels/{id}, Schedules/{id}: GET, POST,
 * PUT, DELETE) and GetListOwner for every screen that sends it: the doors of a site for an access
 * level (ComponentType=DOOR, from the card state's doors) and the schedules of a site for access
 * levels and door operations (ComponentType=SCHEDULE, from the operations state's and these).
 * Everything is kept in the public fields below, which tests may seed; answers are computed from
 * them and from what the app sends, in the XML shapes the app's handlers read. The names of the
 * access levels and schedules are mirrored into the card state's site lists, which OperationsRoutes
 * answers as Sites/{site}/AccessLevels and Sites/{site}/Schedules.
 */
package standin.accesscontrol;

import standin.accesscontrol.AccessControlServer.Reply;
import standin.accesscontrol.AccessControlServer.Request;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import static standin.accesscontrol.AccessControlServer.esc;

public final class ShellRoutes {

    /** An access level: its site, names and one item per door. */
    public static final class AccessLevel {
        public String site = "";
        public String primaryName = "";
        public String secondaryName = "";
        public boolean allValid = true;
        /** DoorID, FloorGroupID, ScheduleID of each item. */
        public final List<String[]> items = new ArrayList<>();
    }

    /** A schedule: its site, names and intervals (each a map of the interval's elements). */
    public static final class Schedule {
        public String site = "";
        public String primaryName = "";
        public String secondaryName = "";
        /** Valid at all times (no intervals apply). */
        public boolean allValid = false;
        public boolean extended = false;
        public final List<Map<String, String>> intervals = new ArrayList<>();
    }

    /** The journal, oldest first: each event's keys (DT, UDT, ETXT, CLT, P1TXT...P4TXT, VVIEW) and values. */
    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
    /** How many journal events each session key has been sent. */
    public final Map<String, Integer> delivered = new ConcurrentHashMap<>();
    /** Server reports: id -> {description, report type}. */
    public final Map<String, String[]> reports = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every report e-mail asked for: the endpoint and the query it was sent with. */
    public final List<Map<String, String>> sentReports = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, AccessLevel> accessLevels = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, Schedule> schedules = Collections.synchronizedMap(new LinkedHashMap<>());
    public int nextId = 100;

    private final AccessControlServer server;
    private final CardsRoutes cards;
    private final OperationsRoutes operations;

    private static final Map<AccessControlServer, ShellRoutes> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private ShellRoutes(AccessControlServer server) {
        this.server = server;
        this.cards = CardsRoutes.of(server);
        this.operations = OperationsRoutes.of(server);
    }

    /** The shell state of a server (null before register). */
    public static ShellRoutes of(AccessControlServer s) {
        return STATES.get(s);
    }

    /** Registers the shell endpoints; the returned object holds their state. */
    public static ShellRoutes register(AccessControlServer s) {
        ShellRoutes r = new ShellRoutes(s);
        STATES.put(s, r);
        s.route("Events", r::eventsRoute);
        s.route("EventsAndStayAlive", r::eventsRoute);
        s.route("Reports", r::reportsRoute);
        s.route("SendQuickReportByEmail", r::sendReportRoute);
        s.route("SendReportByEmail", r::sendReportRoute);
        s.route("AccessLevels", r::accessLevelRoute);
        s.route("Schedules", r::scheduleRoute);
        s.route("GetListOwner", r::ownerListRoute);
        return r;
    }

    /** Stores an access level of a site with no items and returns its id. */
    public synchronized String addAccessLevel(String site, String primaryName, String secondaryName) {
        AccessLevel level = new AccessLevel();
        level.site = site;
        level.primaryName = primaryName;
        level.secondaryName = secondaryName;
        String id = String.valueOf(nextId++);
        accessLevels.put(id, level);
        mirror(true, site, id, primaryName);
        return id;
    }

    /** Stores a schedule of a site with one interval (minutes from midnight, all weekdays) and returns its id. */
    public synchronized String addSchedule(String site, String primaryName, String secondaryName, int start, int end) {
        Schedule s = new Schedule();
        s.site = site;
        s.primaryName = primaryName;
        s.secondaryName = secondaryName;
        Map<String, String> interval = new LinkedHashMap<>();
        interval.put("IntervalID", "1");
        interval.put("StartTime", String.valueOf(start));
        interval.put("EndTime", String.valueOf(end));
        for (String day : new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday"}) {
            interval.put(day, "True");
        }
        for (String day : new String[]{"Saturday", "Sunday", "Holiday1", "Holiday2", "Holiday3", "Holiday4"}) {
            interval.put(day, "False");
        }
        s.intervals.add(interval);
        String id = String.valueOf(nextId++);
        schedules.put(id, s);
        mirror(false, site, id, primaryName);
        return id;
    }

    /** Adds an event to the journal from key/value pairs. */
    public void addEvent(String... keysAndValues) {
        Map<String, String> e = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            e.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        events.add(e);
    }

    private Reply eventsRoute(Request req) {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        String key = req.param("sdKey");
        StringBuilder xml = new StringBuilder("<ArrayOfSmartLinkDataRow>");
        synchronized (events) {
            int from = delivered.getOrDefault(key, 0);
            for (Map<String, String> e : events.subList(Math.min(from, events.size()), events.size())) {
                xml.append("<SmartLinkDataRow>");
                for (Map.Entry<String, String> p : e.entrySet()) {
                    xml.append(pair(p.getKey(), p.getValue()));
                }
                xml.append("</SmartLinkDataRow>");
            }
            delivered.put(key, events.size());
        }
        return Reply.xml(xml.append("</ArrayOfSmartLinkDataRow>").toString());
    }

    private Reply reportsRoute(Request req) {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        StringBuilder xml = new StringBuilder("<ArrayOfLightComponentOfReport>");
        synchronized (reports) {
            for (Map.Entry<String, String[]> e : reports.entrySet()) {
                xml.append("<LightComponentOfReport>").append(element("ID", e.getKey()))
                        .append(element("Description", e.getValue()[0]))
                        .append("<ExtraFields>").append(pair("reporttype", e.getValue()[1])).append("</ExtraFields>")
                        .append("</LightComponentOfReport>");
            }
        }
        return Reply.xml(xml.append("</ArrayOfLightComponentOfReport>").toString());
    }

    /** Sends (here: records) a report e-mail; the quick kind needs EventSelection, the other a known reportID. */
    private Reply sendReportRoute(Request req) {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        boolean quick = req.segments.get(0).equalsIgnoreCase("SendQuickReportByEmail");
        String email = req.param("email");
        if (email == null || !email.contains("@")) {
            return Reply.fault("SMARTLINK_INVALID_EMAIL", "No valid e-mail address");
        }
        if (!quick && !reports.containsKey(req.param("reportID"))) {
            return Reply.fault("SMARTLINK_UNKNOWN_REPORT", "Unknown report " + req.param("reportID"));
        }
        if (quick && req.param("EventSelection") == null) {
            return Reply.fault("SMARTLINK_UNKNOWN_REPORT", "No event selection");
        }
        Map<String, String> sent = new LinkedHashMap<>(req.query);
        sent.put("endpoint", req.segments.get(0));
        sentReports.add(sent);
        return Reply.xml("<string>" + esc("Report sent to " + email) + "</string>");
    }

    private synchronized Reply accessLevelRoute(Request req) throws Exception {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        String id = req.arg(0);
        switch (req.method) {
            case "GET": {
                AccessLevel level = accessLevels.get(id);
                if (level == null) {
                    return Reply.fault("SMARTLINK_OBJECT_NOT_FOUND", "No access level " + id);
                }
                StringBuilder xml = new StringBuilder("<AccessLevel>").append(element("GatewaySiteID", level.site))
                        .append(element("PrimaryName", level.primaryName)).append(element("SecondaryName", level.secondaryName))
                        .append(element("AllValid", level.allValid ? "true" : "false")).append("<AccessLevelItems>");
                for (String[] item : level.items) {
                    xml.append("<AccessLevelItem>").append(element("DoorID", item[0])).append(element("FloorGroupID", item[1]))
                            .append(element("ScheduleID", item[2])).append("</AccessLevelItem>");
                }
                return Reply.xml(xml.append("</AccessLevelItems>").append(element("ID", id)).append("</AccessLevel>").toString());
            }
            case "DELETE": {
                AccessLevel level = accessLevels.remove(id);
                if (level == null) {
                    return Reply.fault("SMARTLINK_OBJECT_NOT_FOUND", "No access level " + id);
                }
                mirror(true, level.site, id, null);
                return Reply.xml("<Result>" + esc(id) + "</Result>");
            }
            default: {
                Element root = parse(req.bodyText());
                boolean add = "POST".equals(req.method);
                AccessLevel level = add ? new AccessLevel() : accessLevels.get(id);
                if (level == null) {
                    return Reply.fault("SMARTLINK_OBJECT_NOT_FOUND", "No access level " + id);
                }
                if (add) {
                    id = String.valueOf(nextId++);
                    level.site = text(root, "GatewaySiteID", "");
                }
                level.primaryName = text(root, "PrimaryName", level.primaryName);
                level.secondaryName = text(root, "SecondaryName", level.secondaryName);
                for (Element item : children(root, "AccessLevelItem")) {
                    String[] values = {text(item, "DoorID", ""), text(item, "FloorGroupID", "0"), text(item, "ScheduleID", "0")};
                    level.items.removeIf(old -> old[0].equals(values[0]));
                    if (!"Deleted".equalsIgnoreCase(text(item, "State", ""))) {
                        level.items.add(values);
                    }
                }
                if (level.primaryName.isEmpty()) {
                    return Reply.fault("SMARTLINK_MISSING_NAME", "An access level needs a name");
                }
                accessLevels.put(id, level);
                mirror(true, level.site, id, level.primaryName);
                return Reply.xml("<Result>" + esc(id) + "</Result>");
            }
        }
    }

    private synchronized Reply scheduleRoute(Request req) throws Exception {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        String id = req.arg(0);
        switch (req.method) {
            case "GET": {
                Schedule s = schedules.get(id);
                if (s == null) {
                    return Reply.fault("SMARTLINK_OBJECT_NOT_FOUND", "No schedule " + id);
                }
                StringBuilder xml = new StringBuilder("<Schedule>").append(element("GatewaySiteID", s.site))
                        .append(element("PrimaryName", s.primaryName)).append(element("SecondaryName", s.secondaryName))
                        .append(element("AllValid", s.allValid ? "true" : "false"))
                        .append(element("Extended", s.extended ? "true" : "false")).append("<Intervals>");
                for (Map<String, String> interval : s.intervals) {
                    xml.append("<ScheduleInterval>");
                    for (Map.Entry<String, String> e : interval.entrySet()) {
                        xml.append(element(e.getKey(), e.getValue()));
                    }
                    xml.append("</ScheduleInterval>");
                }
                return Reply.xml(xml.append("</Intervals>").append(element("ID", id)).append("</Schedule>").toString());
            }
            case "DELETE": {
                Schedule s = schedules.remove(id);
                if (s == null) {
                    return Reply.fault("SMARTLINK_OBJECT_NOT_FOUND", "No schedule " + id);
                }
                mirror(false, s.site, id, null);
                return Reply.xml("<Result>" + esc(id) + "</Result>");
            }
            default: {
                Element root = parse(req.bodyText());
                boolean add = "POST".equals(req.method);
                Schedule s = add ? new Schedule() : schedules.get(id);
                if (s == null) {
                    return Reply.fault("SMARTLINK_OBJECT_NOT_FOUND", "No schedule " + id);
                }
                if (add) {
                    id = String.valueOf(nextId++);
                    s.site = text(root, "GatewaySiteID", "");
                }
                s.primaryName = text(root, "PrimaryName", s.primaryName);
                s.secondaryName = text(root, "SecondaryName", s.secondaryName);
                s.extended = Boolean.parseBoolean(text(root, "Extended", String.valueOf(s.extended)));
                List<Element> sent = children(root, "ScheduleInterval");
                if (!sent.isEmpty() || add) {
                    s.intervals.clear();
                    int n = 0;
                    for (Element interval : sent) {
                        Map<String, String> values = new LinkedHashMap<>();
                        values.put("IntervalID", String.valueOf(++n));
                        for (String name : new String[]{"StartTime", "EndTime", "Monday", "Tuesday", "Wednesday", "Thursday",
                                "Friday", "Saturday", "Sunday", "Holiday1", "Holiday2", "Holiday3", "Holiday4"}) {
                            values.put(name, text(interval, name, ""));
                        }
                        if (Integer.parseInt(values.get("EndTime")) <= Integer.parseInt(values.get("StartTime"))) {
                            return Reply.fault("SMARTLINK_INVALID_INTERVAL", "Interval " + n + " ends before it starts");
                        }
                        s.intervals.add(values);
                    }
                }
                if (s.primaryName.isEmpty()) {
                    return Reply.fault("SMARTLINK_MISSING_NAME", "A schedule needs a name");
                }
                schedules.put(id, s);
                mirror(false, s.site, id, s.primaryName);
                return Reply.xml("<Result>" + esc(id) + "</Result>");
            }
        }
    }

    /** GetListOwner: a site's doors (ComponentType=DOOR) or schedules (SCHEDULE) as key/Value rows. */
    private Reply ownerListRoute(Request req) {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        String site = req.param("ownerID");
        StringBuilder xml = new StringBuilder("<ArrayOfSmartLinkDataRow>");
        if ("DOOR".equalsIgnoreCase(req.param("ComponentType"))) {
            if (cards != null) {
                for (String[] door : cards.siteDoors.getOrDefault(site, Collections.emptyList())) {
                    xml.append("<SmartLinkDataRow>").append(pair("PKDATA", door[0])).append(pair("DESCRIPTION", door[1]))
                            .append(pair("KTTYPE", door.length > 2 ? door[2] : "0")).append(pair("ELEVATORCAB", "0"))
                            .append("</SmartLinkDataRow>");
                }
            }
        } else if ("SCHEDULE".equalsIgnoreCase(req.param("ComponentType"))) {
            if (operations != null) {
                synchronized (operations) {
                    for (Map.Entry<String, String> e : operations.schedules.getOrDefault(site, Collections.emptyMap()).entrySet()) {
                        xml.append("<SmartLinkDataRow>").append(pair("PKDATA", e.getKey())).append(pair("DESCRIPTION", e.getValue()))
                                .append(pair("EXTENDED", "0")).append("</SmartLinkDataRow>");
                    }
                }
            }
            synchronized (this) {
                for (Map.Entry<String, Schedule> e : schedules.entrySet()) {
                    if (e.getValue().site.equals(site)) {
                        xml.append("<SmartLinkDataRow>").append(pair("PKDATA", e.getKey()))
                                .append(pair("DESCRIPTION", e.getValue().primaryName))
                                .append(pair("EXTENDED", e.getValue().extended ? "1" : "0")).append("</SmartLinkDataRow>");
                    }
                }
            }
        }
        return Reply.xml(xml.append("</ArrayOfSmartLinkDataRow>").toString());
    }

    /** Keeps the card state's site lists (which OperationsRoutes answers as Sites/{site}/...) in step; a null name removes. */
    private void mirror(boolean accessLevel, String site, String id, String name) {
        if (cards == null) {
            return;
        }
        Map<String, Map<String, String>> lists = accessLevel ? cards.siteAccessLevels : cards.siteSchedules;
        synchronized (cards) {
            Map<String, String> list = lists.computeIfAbsent(site, k -> new LinkedHashMap<>());
            if (name == null) {
                list.remove(id);
            } else {
                list.put(id, name);
            }
        }
    }

    private static Element parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
        return doc.getDocumentElement();
    }

    /** The text of the first direct child of that name, or the fallback. */
    private static String text(Element parent, String name, String fallback) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
                return n.getTextContent().trim();
            }
        }
        return fallback;
    }

    private static List<Element> children(Element root, String name) {
        List<Element> list = new ArrayList<>();
        NodeList all = root.getElementsByTagName(name);
        for (int i = 0; i < all.getLength(); i++) {
            list.add((Element) all.item(i));
        }
        return list;
    }

    private static String element(String name, String value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    private static String pair(String key, String value) {
        return "<SmartLinkDataPair><key>" + key + "</key><Value>" + esc(value) + "</Value></SmartLinkDataPair>";
    }
}
