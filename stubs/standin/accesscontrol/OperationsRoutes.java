/*
 * Stand-in for the operations part of the access-control server: doors and elevator cabs with
 * their floors and floor groups, relays, inputs, intrusion panels (partitions and zones), the
 * component states the lists poll, the operations sent on them, and the action scheduler.
 * Everything is kept in the public fields below, which tests may seed. Each operation changes the
 * stored state and stamps it with a new status id, so the next ComponentsStatesByStatusId poll
 * reports exactly what changed since the status id the app last saw.
 * Sites and the plain door list are shared with CardsRoutes (registered earlier), which answers
 * GatewaysSites: this class adds its sites to that list and answers "Sites" (Sites/{site}/FloorGroups,
 * ElevatorFloors, Relays, Inputs, AccessLevels, Schedules) and "GetListOwnerBy" for every screen,
 * reading the card state's public maps for the parts the card screens use. The schedules kept here
 * are answered by ShellRoutes' GetListOwner (ComponentType=SCHEDULE).
 */
package standin.accesscontrol;

import standin.accesscontrol.AccessControlServer.Reply;
import standin.accesscontrol.AccessControlServer.Request;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public final class OperationsRoutes {

    /** A component whose state the lists poll. */
    public abstract static class Component {
        public String id;
        public String name;
        public String site;
        /** Status id of the last change. */
        public long changedAt;
        public boolean controllerExists = true;
        public boolean controllerFailure = false;
        public boolean exists = true;

        abstract Map<String, String> stateKeys();
    }

    /** A door or (cab = true) an elevator cab. */
    public static final class Door extends Component {
        public String product = "KT400";
        public boolean cab;
        public String unlockSchedule = "0";
        /** LOCK, ONETIMEACCESS, UNLOCKOPERATOR, UNLOCKSCHEDULE ... */
        public String lockState = "LOCK";
        /** CLOSE, OPEN, FORCED ... */
        public String openState = "CLOSE";
        public boolean readerDisabled;
        public Boolean reader2Disabled;
        /** Set while a temporary unlock runs: its delay in seconds. */
        public int temporaryDelay;
        /** Cab floors by id: "LOCKED", "UNLOCKED", "ONETIMEACCESS", "DISABLED", "SCHEDULE". */
        public final Map<String, String> floorStates = new LinkedHashMap<>();

        Map<String, String> stateKeys() {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("OPENSTATE", openState);
            m.put("LOCKSTATE", lockState);
            m.put("READERDISABLE", readerDisabled ? "1" : "0");
            if (reader2Disabled != null) {
                m.put("READERDISABLE2", reader2Disabled ? "1" : "0");
            }
            m.put("CONTROLLEREXIST", controllerExists ? "1" : "0");
            m.put("CONTROLLERFAILURE", controllerFailure ? "1" : "0");
            m.put("UNLOCKTEMPO", temporaryDelay > 0 ? "1" : "0");
            m.put("DOOREXIST", exists ? "1" : "0");
            return m;
        }
    }

    public static final class Relay extends Component {
        /** DEACTIVATE, ACTIVATEOPERATOR, ACTIVATESCHEDULE ... */
        public String state = "DEACTIVATE";
        public int temporaryDelay;

        Map<String, String> stateKeys() {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("STATE", state);
            m.put("CONTROLLEREXIST", controllerExists ? "1" : "0");
            m.put("CONTROLLERFAILURE", controllerFailure ? "1" : "0");
            m.put("RELAYEXIST", exists ? "1" : "0");
            m.put("ACTIVATETEMPO", temporaryDelay > 0 ? "1" : "0");
            return m;
        }
    }

    public static final class Input extends Component {
        /** NORMAL, ACTIVATE, ALARM. */
        public String state = "NORMAL";
        /** NORMAL, CONTINUOUS, NONE, REVERSE. */
        public String supervision = "NORMAL";
        /** "", "manual" or "manualtempo". */
        public String shuntedBy = "";
        public boolean tamper;
        public boolean trouble;
        public boolean armed;
        public int temporaryDelay;

        Map<String, String> stateKeys() {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("STATE", state);
            m.put("SUPERVISION", supervision);
            m.put("CONTROLLEREXIST", controllerExists ? "1" : "0");
            m.put("CONTROLLERFAILURE", controllerFailure ? "1" : "0");
            m.put("INPUTEXIST", exists ? "1" : "0");
            m.put("TAMPER", tamper ? "1" : "0");
            m.put("TROUBLE", trouble ? "1" : "0");
            m.put("SHUNTEDBY", shuntedBy);
            m.put("ARMED", armed ? "1" : "0");
            return m;
        }
    }

    /** An intrusion partition or zone: its state text (PANELCOMPONENTSTATEDESCRIPTION). */
    public static final class PanelComponent extends Component {
        public String state;
        public final List<PanelComponent> zones = new ArrayList<>();

        Map<String, String> stateKeys() {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("PANELCOMPONENTSTATEDESCRIPTION", state);
            return m;
        }
    }

    /** Sites added here go to the card state's list when there is one (id, description, object). */
    public final List<String[]> sites;
    /** Schedules per site: id to description. */
    public final Map<String, Map<String, String>> schedules = new LinkedHashMap<>();
    /** Floor groups per site: id to description; the floors of each group by group id. */
    public final Map<String, Map<String, String>> floorGroups = new LinkedHashMap<>();
    public final Map<String, List<String>> groupFloors = new LinkedHashMap<>();
    /** Elevator floors per site: id to description. */
    public final Map<String, Map<String, String>> floors = new LinkedHashMap<>();
    public final Map<String, Door> doors = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, Relay> relays = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, Input> inputs = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Intrusion partitions (zones inside them). */
    public final List<PanelComponent> partitions = Collections.synchronizedList(new ArrayList<>());
    /** The panel's partition operations: description to action value. */
    public final Map<String, String> panelOperations = new LinkedHashMap<>();
    /** Action schedulers by id: element name to text, as last sent. */
    public final Map<String, Map<String, String>> schedulers = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every operation applied, as "Endpoint id [extra]". */
    public final List<String> operations = Collections.synchronizedList(new ArrayList<>());
    public int nextSchedulerId = 1;

    private long status = 1;
    /** Per session: the component ids its lists watch. */
    private final Map<String, Set<String>> watched = new ConcurrentHashMap<>();
    private final AccessControlServer server;
    private final CardsRoutes cards;

    private OperationsRoutes(AccessControlServer server) {
        this.server = server;
        this.cards = CardsRoutes.of(server);
        this.sites = cards != null ? cards.sites : new ArrayList<>();
    }

    private static final Map<AccessControlServer, OperationsRoutes> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The operations state of a server (null before register). */
    public static OperationsRoutes of(AccessControlServer s) {
        return STATES.get(s);
    }

    /** Registers the operations endpoints; the returned object holds their state. */
    public static OperationsRoutes register(AccessControlServer s) {
        OperationsRoutes r = new OperationsRoutes(s);
        STATES.put(s, r);
        s.route("Sites", r::siteRoute);
        s.route("GetListOwnerBy", r::doorListRoute);
        s.route("Doors", r::doorRoute);
        s.route("ComponentsStates", r::statesRoute);
        s.route("ComponentsStatesByStatusId", r::statesSinceRoute);
        s.route("AllPanelsDetails", r::panelsRoute);
        s.route("ExecuteActionPanelComponent", req -> r.operate(req, r::panelAction));
        s.route("ActionSchedulers", r::schedulersRoute);
        s.route("ActionScheduler", r::schedulerRoute);
        for (String op : new String[]{"OneTimeAccess", "unlockDoor", "LockDoor", "DoorBackToSchedule", "TemporarilyUnlockDoor",
                "DisableReader", "EnableReader", "DisableReader2", "EnableReader2", "ElevatorDisableReader", "ElevatorEnableReader",
                "UnlockElevatorFloor", "UnlockElevatorFloorWise", "ElevatorOneTimeAccess", "ElevatorOneTimeAccessFloorWise",
                "ElevatorTemporarilyUnlockFloors", "UnlockTemporaryElevatorFloorWise", "ElevatorDisableFloors", "ElevatorDisableFloorWise",
                "LockElevatorFloor", "LockElevatorFloorwise", "ElevatorEnableFloors", "ElevatorEnableFloorswise",
                "ElevatorBackToSchedule", "ElevatorBackToScheduleFloorwise"}) {
            s.route(op, req -> r.operate(req, r::doorAction));
        }
        for (String op : new String[]{"ActivateRelay", "DeactivateRelay", "RelayBackToSchedule", "TemporarilyActivateRelay"}) {
            s.route(op, req -> r.operate(req, r::relayAction));
        }
        for (String op : new String[]{"InputContinuousSupervision", "InputNormal", "InputNoSupervision", "InputNoSupervisionTemporarily"}) {
            s.route(op, req -> r.operate(req, r::inputAction));
        }
        return r;
    }

    // ----- seeding helpers -----

    public synchronized void addSite(String id, String description, String object) {
        sites.add(new String[]{id, description, object});
    }

    public synchronized Door addDoor(String site, String id, String name, boolean cab) {
        Door d = new Door();
        d.site = site;
        d.id = id;
        d.name = name;
        d.cab = cab;
        d.changedAt = status;
        doors.put(id, d);
        return d;
    }

    public synchronized Relay addRelay(String site, String id, String name) {
        Relay r = new Relay();
        r.site = site;
        r.id = id;
        r.name = name;
        r.changedAt = status;
        relays.put(id, r);
        return r;
    }

    public synchronized Input addInput(String site, String id, String name) {
        Input i = new Input();
        i.site = site;
        i.id = id;
        i.name = name;
        i.changedAt = status;
        inputs.put(id, i);
        return i;
    }

    public synchronized PanelComponent addPartition(String id, String description, String state) {
        PanelComponent p = new PanelComponent();
        p.id = id;
        p.name = description;
        p.state = state;
        p.changedAt = status;
        partitions.add(p);
        return p;
    }

    public synchronized PanelComponent addZone(PanelComponent partition, String id, String description, String state) {
        PanelComponent z = new PanelComponent();
        z.id = id;
        z.name = description;
        z.state = state;
        z.changedAt = status;
        partition.zones.add(z);
        return z;
    }

    /** The current status id: the one the next change will exceed. */
    public synchronized long status() {
        return status;
    }

    // ----- lists -----

    /** Sites/{site}/FloorGroups, ElevatorFloors, Relays, Inputs, and the AccessLevels and Schedules the card, access-level and schedule screens list. */
    private synchronized Reply siteRoute(Request req) {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        String site = req.arg(0);
        String what = req.arg(1) == null ? "" : req.arg(1);
        switch (what.toLowerCase()) {
            case "floorgroups":
                return lightList("FloorGroup", floorGroups.getOrDefault(site, Collections.emptyMap()), null);
            case "elevatorfloors":
                return lightList("ElevatorFloor", floors.getOrDefault(site, Collections.emptyMap()), null);
            case "relays":
                return lightList("Relay", names(relays, site), null);
            case "inputs":
                return lightList("Input", names(inputs, site), null);
            case "accesslevels":
                return lightList("AccessLevel", cards == null ? Collections.emptyMap()
                        : cards.siteAccessLevels.getOrDefault(site, Collections.emptyMap()), site);
            case "schedules":
                return lightList("Schedule", cards == null ? Collections.emptyMap()
                        : cards.siteSchedules.getOrDefault(site, Collections.emptyMap()), null);
            default:
                return new Reply(404, "text/plain", ("no endpoint Sites/" + site + "/" + what).getBytes());
        }
    }

    private static Map<String, String> names(Map<String, ? extends Component> all, String site) {
        Map<String, String> m = new LinkedHashMap<>();
        synchronized (all) {
            for (Component c : all.values()) {
                if (c.site != null && c.site.equals(site)) {
                    m.put(c.id, c.name);
                }
            }
        }
        return m;
    }

    private static Reply lightList(String type, Map<String, String> items, String owner) {
        StringBuilder xml = new StringBuilder("<ArrayOfLightComponentOf" + type + ">");
        for (Map.Entry<String, String> e : items.entrySet()) {
            xml.append("<LightComponentOf").append(type).append(">").append(element("Description", e.getValue()))
                    .append(element("ID", e.getKey()));
            if (owner != null) {
                xml.append(element("Owner", owner));
            }
            xml.append("</LightComponentOf").append(type).append(">");
        }
        return Reply.xml(xml.append("</ArrayOfLightComponentOf").append(type).append(">").toString());
    }

    /** GetListOwnerBy?ownerID=site&componentID=door (or relay): the card state's doors, then the doors, cabs (or relays) held here. */
    private Reply doorListRoute(Request req) {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        StringBuilder xml = new StringBuilder("<ArrayOfSmartLinkDataRow>");
        String site = req.param("ownerID");
        // ownerID 0 (the action scheduler's component lists) means every site
        boolean all = "0".equals(site);
        if ("door".equalsIgnoreCase(req.param("componentID"))) {
            if (cards != null) {
                for (Map.Entry<String, List<String[]>> e : cards.siteDoors.entrySet()) {
                    if (all || e.getKey().equals(site)) {
                        for (String[] door : e.getValue()) {
                            xml.append(doorRow(door[0], door[1], door[2], false));
                        }
                    }
                }
            }
            synchronized (doors) {
                for (Door d : doors.values()) {
                    if (all || d.site.equals(site)) {
                        xml.append(doorRow(d.id, d.name, d.product, d.cab));
                    }
                }
            }
        } else if ("relay".equalsIgnoreCase(req.param("componentID"))) {
            synchronized (relays) {
                for (Relay r : relays.values()) {
                    if (all || r.site.equals(site)) {
                        xml.append(doorRow(r.id, r.name, "", false));
                    }
                }
            }
        }
        return Reply.xml(xml.append("</ArrayOfSmartLinkDataRow>").toString());
    }

    private static String doorRow(String id, String name, String type, boolean cab) {
        return "<SmartLinkDataRow>" + pair("PKDATA", id) + pair("DESCRIPTION", name) + pair("KTTYPE", type)
                + pair("ELEVATORCAB", cab ? "1" : "0") + "</SmartLinkDataRow>";
    }

    /** Doors/{id} (GET): the door's type and unlock schedule; Doors/0 (PUT): sets the unlock schedule of the door sent. */
    private Reply doorRoute(Request req) throws Exception {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        if (req.method.equals("PUT")) {
            Document doc = parse(req.bodyText());
            String id = text(doc, "ID");
            Door d = doors.get(id);
            if (d == null) {
                return Reply.fault("SMARTLINK_UNKNOWN_COMPONENT", "Unknown door " + id);
            }
            synchronized (this) {
                d.unlockSchedule = text(doc, "FKUnlockSchedule");
                operations.add("Doors " + id + " " + d.unlockSchedule);
            }
            return Reply.xml("<boolean>true</boolean>");
        }
        Door d = doors.get(req.arg(0));
        if (d == null) {
            return Reply.fault("SMARTLINK_UNKNOWN_COMPONENT", "Unknown door " + req.arg(0));
        }
        return Reply.xml("<Door>" + element("ID", d.id) + element("KTTYPE", d.product) + element("FKUnlockSchedule", d.unlockSchedule) + "</Door>");
    }

    // ----- states -----

    /** ComponentsStates?statusID=..: the states of every id in the body (comma separated), which the session then watches. */
    private Reply statesRoute(Request req) throws Exception {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        String list = text(parse(req.bodyText()), "string");
        Set<String> ids = new LinkedHashSet<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        watched.computeIfAbsent(req.param("sdKey"), k -> ConcurrentHashMap.newKeySet()).addAll(ids);
        return stateRows(ids, 0);
    }

    /** ComponentsStatesByStatusId?statusID=n: the watched components changed after status id n. */
    private Reply statesSinceRoute(Request req) {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        long since = Long.parseLong(req.param("statusID"));
        return stateRows(watched.getOrDefault(req.param("sdKey"), Collections.emptySet()), since);
    }

    private synchronized Reply stateRows(Set<String> ids, long since) {
        StringBuilder xml = new StringBuilder("<ArrayOfSmartLinkDataRow>");
        for (String id : ids) {
            Component c = find(id);
            if (c == null || c.changedAt <= since) {
                continue;
            }
            xml.append("<SmartLinkDataRow>").append(pair("STATUSID", String.valueOf(status))).append(pair("UNIQUEID", c.id));
            for (Map.Entry<String, String> e : c.stateKeys().entrySet()) {
                xml.append(pair(e.getKey(), e.getValue()));
            }
            xml.append("</SmartLinkDataRow>");
        }
        return Reply.xml(xml.append("</ArrayOfSmartLinkDataRow>").toString());
    }

    private Component find(String id) {
        Component c = doors.get(id);
        if (c == null) {
            c = relays.get(id);
        }
        if (c == null) {
            c = inputs.get(id);
        }
        if (c == null) {
            synchronized (partitions) {
                for (PanelComponent p : partitions) {
                    if (p.id.equals(id)) {
                        return p;
                    }
                    for (PanelComponent z : p.zones) {
                        if (z.id.equals(id)) {
                            return z;
                        }
                    }
                }
            }
        }
        return c;
    }

    // ----- operations -----

    private interface Action {
        /** Applies the operation; returns the fault text, or null when done. */
        String apply(String endpoint, Request req);
    }

    private Reply operate(Request req, Action action) {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        String endpoint = req.segments.get(0);
        String fault;
        synchronized (this) {
            fault = action.apply(endpoint, req);
            if (fault == null) {
                StringBuilder line = new StringBuilder(endpoint);
                for (String k : new String[]{"id", "PanelComponentID", "ActionValue", "delay", "floorGroupID", "floorIds"}) {
                    if (req.param(k) != null) {
                        line.append(' ').append(k).append('=').append(req.param(k));
                    }
                }
                operations.add(line.toString());
            }
        }
        return fault == null ? Reply.xml("<boolean>true</boolean>") : Reply.fault("SMARTLINK_OPERATION_FAILED", fault);
    }

    private void changed(Component c) {
        c.changedAt = ++status;
    }

    private String doorAction(String endpoint, Request req) {
        Door d = doors.get(req.param("id"));
        if (d == null) {
            return "Unknown door " + req.param("id");
        }
        String op = endpoint.toLowerCase();
        if (op.startsWith("elevator") || op.contains("floor")) {
            if (!d.cab) {
                return d.name + " is not an elevator cab";
            }
        } else if (d.cab) {
            return d.name + " is an elevator cab";
        }
        switch (op) {
            case "onetimeaccess":
                d.lockState = "ONETIMEACCESS";
                break;
            case "unlockdoor":
                d.lockState = "UNLOCKOPERATOR";
                d.temporaryDelay = 0;
                break;
            case "lockdoor":
                d.lockState = "LOCK";
                d.temporaryDelay = 0;
                break;
            case "doorbacktoschedule":
                d.lockState = d.unlockSchedule.equals("0") ? "LOCK" : "UNLOCKSCHEDULE";
                d.temporaryDelay = 0;
                break;
            case "temporarilyunlockdoor":
                d.temporaryDelay = Integer.parseInt(req.param("delay"));
                if (d.temporaryDelay <= 0) {
                    return "The delay must be positive";
                }
                d.lockState = "UNLOCKOPERATOR";
                break;
            case "disablereader":
            case "elevatordisablereader":
                d.readerDisabled = true;
                break;
            case "enablereader":
            case "elevatorenablereader":
                d.readerDisabled = false;
                break;
            case "disablereader2":
                d.reader2Disabled = true;
                break;
            case "enablereader2":
                d.reader2Disabled = false;
                break;
            default:
                return floorAction(d, op, req);
        }
        changed(d);
        return null;
    }

    /** Cab floor operations: by floor group (floorGroupID), by floors (floorIds), or on every floor. */
    private String floorAction(Door d, String op, Request req) {
        List<String> targets = new ArrayList<>();
        if (req.param("floorIds") != null) {
            targets.addAll(Arrays.asList(req.param("floorIds").split(",")));
        } else if (req.param("floorGroupID") != null) {
            List<String> group = groupFloors.get(req.param("floorGroupID"));
            if (group == null) {
                return "Unknown floor group " + req.param("floorGroupID");
            }
            targets.addAll(group);
        } else {
            targets.addAll(floors.getOrDefault(d.site, Collections.emptyMap()).keySet());
        }
        String state;
        if (op.contains("onetimeaccess")) {
            state = "ONETIMEACCESS";
        } else if (op.contains("temporar")) {
            if (req.param("delay") == null || Integer.parseInt(req.param("delay")) <= 0) {
                return "The delay must be positive";
            }
            state = "UNLOCKED " + req.param("delay");
        } else if (op.contains("unlock")) {
            state = "UNLOCKED";
        } else if (op.contains("disable")) {
            state = "DISABLED";
        } else if (op.contains("enable")) {
            state = "LOCKED";
        } else if (op.contains("lock")) {
            state = "LOCKED";
        } else if (op.contains("backtoschedule")) {
            state = "SCHEDULE";
        } else {
            return "Unknown operation " + op;
        }
        Map<String, String> siteFloors = floors.getOrDefault(d.site, Collections.emptyMap());
        for (String f : targets) {
            if (!siteFloors.containsKey(f.trim())) {
                return "Unknown floor " + f;
            }
            d.floorStates.put(f.trim(), state);
        }
        d.lockState = state.startsWith("UNLOCKED") ? "UNLOCKOPERATOR" : state.equals("ONETIMEACCESS") ? "ONETIMEACCESS" : "LOCK";
        changed(d);
        return null;
    }

    private String relayAction(String endpoint, Request req) {
        Relay r = relays.get(req.param("id"));
        if (r == null) {
            return "Unknown relay " + req.param("id");
        }
        switch (endpoint.toLowerCase()) {
            case "activaterelay":
                r.state = "ACTIVATEOPERATOR";
                r.temporaryDelay = 0;
                break;
            case "deactivaterelay":
                r.state = "DEACTIVATE";
                r.temporaryDelay = 0;
                break;
            case "relaybacktoschedule":
                r.state = "ACTIVATESCHEDULE";
                r.temporaryDelay = 0;
                break;
            default:
                r.temporaryDelay = Integer.parseInt(req.param("delay"));
                if (r.temporaryDelay <= 0) {
                    return "The delay must be positive";
                }
                r.state = "ACTIVATEOPERATOR";
        }
        changed(r);
        return null;
    }

    private String inputAction(String endpoint, Request req) {
        Input i = inputs.get(req.param("id"));
        if (i == null) {
            return "Unknown input " + req.param("id");
        }
        switch (endpoint.toLowerCase()) {
            case "inputcontinuoussupervision":
                i.supervision = "CONTINUOUS";
                i.shuntedBy = "";
                break;
            case "inputnormal":
                i.supervision = "NORMAL";
                i.shuntedBy = "";
                break;
            case "inputnosupervision":
                i.supervision = "NONE";
                i.shuntedBy = "manual";
                break;
            default:
                i.temporaryDelay = Integer.parseInt(req.param("delay"));
                if (i.temporaryDelay <= 0) {
                    return "The delay must be positive";
                }
                i.shuntedBy = "manualtempo";
        }
        changed(i);
        return null;
    }

    /** ExecuteActionPanelComponent: a partition operation's action value, or 1 (bypass) / 2 (restore) on a zone. */
    private String panelAction(String endpoint, Request req) {
        Component c = find(req.param("PanelComponentID"));
        if (!(c instanceof PanelComponent)) {
            return "Unknown panel component " + req.param("PanelComponentID");
        }
        PanelComponent p = (PanelComponent) c;
        String value = req.param("ActionValue");
        boolean isPartition = partitions.contains(p);
        if (isPartition) {
            String description = null;
            for (Map.Entry<String, String> e : panelOperations.entrySet()) {
                if (e.getValue().equals(value)) {
                    description = e.getKey();
                }
            }
            if (description == null) {
                return "Unknown action " + value;
            }
            String lower = description.toLowerCase();
            p.state = lower.contains("disarm") ? "Disarmed" : lower.contains("stay") ? "Armed stay" : "Armed away";
        } else if ("1".equals(value)) {
            p.state = "Bypassed";
        } else if ("2".equals(value)) {
            p.state = "Closed";
        } else {
            return "Unknown zone action " + value;
        }
        changed(p);
        return null;
    }

    /** AllPanelsDetails: one panel with its partitions, their zones, and the partition operations. */
    private synchronized Reply panelsRoute(Request req) {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        StringBuilder xml = new StringBuilder("<ArrayOfPanelDetails><PanelDetails><Partitions>");
        for (PanelComponent p : partitions) {
            xml.append("<PartitionDetails>").append(element("PkData", p.id)).append(element("Description", p.name)).append("<Zones>");
            for (PanelComponent z : p.zones) {
                xml.append("<ZoneDetails>").append(element("PkData", z.id)).append(element("Description", z.name)).append("</ZoneDetails>");
            }
            xml.append("</Zones></PartitionDetails>");
        }
        xml.append("</Partitions><PartitionOperations>");
        for (Map.Entry<String, String> e : panelOperations.entrySet()) {
            xml.append("<OperationInfo>").append(element("ActionDescription", e.getKey())).append(element("ActionValue", e.getValue()))
                    .append("</OperationInfo>");
        }
        return Reply.xml(xml.append("</PartitionOperations></PanelDetails></ArrayOfPanelDetails>").toString());
    }

    // ----- action scheduler -----

    private static final String[] SCHEDULER_FIELDS = {"PrimaryName", "Description", "ScheduleAction", "StartDate", "StartTime", "EndDate",
            "EndTime", "Recurring", "RecurringType", "RecurringCount", "DeleteWhenExpired", "FKActionComponent1", "FKActionComponent2",
            "FKActionComponent3", "FKActionComponent4", "FKActionComponent5", "FKActionComponent6", "FKActionComponent7", "FKActionComponent8"};

    private Reply schedulersRoute(Request req) {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        StringBuilder xml = new StringBuilder("<ArrayOfActionScheduler>");
        synchronized (schedulers) {
            for (Map.Entry<String, Map<String, String>> e : schedulers.entrySet()) {
                xml.append(schedulerXml(e.getKey(), e.getValue()));
            }
        }
        return Reply.xml(xml.append("</ArrayOfActionScheduler>").toString());
    }

    private static String schedulerXml(String id, Map<String, String> fields) {
        StringBuilder xml = new StringBuilder("<ActionScheduler>").append(element("ActionSchedulerID", id));
        for (String f : SCHEDULER_FIELDS) {
            if (fields.containsKey(f)) {
                xml.append(element(f, fields.get(f)));
            }
        }
        return xml.append("</ActionScheduler>").toString();
    }

    /** ActionScheduler: GET ?id= one, POST adds, PUT ?id= replaces, DELETE ?id= removes. */
    private Reply schedulerRoute(Request req) throws Exception {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        String id = req.param("id");
        switch (req.method) {
            case "GET": {
                Map<String, String> s = schedulers.get(id);
                return s == null ? Reply.fault("SMARTLINK_UNKNOWN_COMPONENT", "Unknown action scheduler " + id)
                        : Reply.xml("<ArrayOfActionScheduler>" + schedulerXml(id, s) + "</ArrayOfActionScheduler>");
            }
            case "POST": {
                Map<String, String> fields = schedulerFields(req.bodyText());
                if (fields.getOrDefault("PrimaryName", "").isEmpty()) {
                    return Reply.fault("SMARTLINK_INVALID_DATA", "A name is required");
                }
                String newId;
                synchronized (this) {
                    newId = String.valueOf(nextSchedulerId++);
                }
                schedulers.put(newId, fields);
                return Reply.xml("<int>" + newId + "</int>");
            }
            case "PUT": {
                if (!schedulers.containsKey(id)) {
                    return Reply.fault("SMARTLINK_UNKNOWN_COMPONENT", "Unknown action scheduler " + id);
                }
                Map<String, String> fields = schedulerFields(req.bodyText());
                if (!id.equals(fields.get("ActionSchedulerId"))) {
                    return Reply.fault("SMARTLINK_INVALID_DATA", "The id sent does not match");
                }
                fields.remove("ActionSchedulerId");
                schedulers.put(id, fields);
                return Reply.xml("<boolean>true</boolean>");
            }
            case "DELETE":
                return schedulers.remove(id) == null ? Reply.fault("SMARTLINK_UNKNOWN_COMPONENT", "Unknown action scheduler " + id)
                        : Reply.xml("<boolean>true</boolean>");
            default:
                return new Reply(405, "text/plain", new byte[0]);
        }
    }

    /**
     * The child elements of the ActionScheduler document sent; component fields sent as 0 are left
     * out. Like the server, it keeps the start and end as date-times ("yyyy-MM-dd HH:mm:ss"), joining
     * the date sent with its time.
     */
    private static Map<String, String> schedulerFields(String body) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        Document doc = parse(body);
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                String value = n.getTextContent();
                if (n.getNodeName().startsWith("FKActionComponent") && value.equals("0")) {
                    continue;
                }
                fields.put(n.getNodeName(), value);
            }
        }
        joinDateTime(fields, "StartDate", "StartTime");
        joinDateTime(fields, "EndDate", "EndTime");
        return fields;
    }

    private static void joinDateTime(Map<String, String> fields, String dateKey, String timeKey) {
        String date = fields.get(dateKey);
        String time = fields.get(timeKey);
        if (date != null && date.length() == 10 && time != null) {
            fields.put(dateKey, date + " " + (time.length() == 5 ? time + ":00" : time));
        }
    }

    // ----- XML -----

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    private static String text(Document doc, String name) {
        Node n = doc.getElementsByTagName(name).item(0);
        return n == null ? "" : n.getTextContent();
    }

    private static String element(String name, String value) {
        return "<" + name + ">" + AccessControlServer.esc(value) + "</" + name + ">";
    }

    private static String pair(String key, String value) {
        return "<SmartLinkDataPair><key>" + key + "</key><Value>" + AccessControlServer.esc(value) + "</Value></SmartLinkDataPair>";
    }
}
