/*
 * Stand-in for the object-description part of the access-control server: the default primary and
 * secondary names the server proposes for a new object of a type (ObjectDescriptions/ACCESSLEVEL,
 * ObjectDescriptions/SCHEDULE). They are kept in the public field below, which tests may seed;
 * answers are built from it in the shape DefaultDescriptionXmlHandler reads.
 */
package standin.accesscontrol;

import standin.accesscontrol.AccessControlServer.Reply;
import standin.accesscontrol.AccessControlServer.Request;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HelpersRoutes {

    /** Per object type (upper case): {primary name, secondary name}. */
    public final Map<String, String[]> descriptions = new ConcurrentHashMap<>();

    private final AccessControlServer server;

    private HelpersRoutes(AccessControlServer server) {
        this.server = server;
    }

    private static final Map<AccessControlServer, HelpersRoutes> STATES = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** The description state of a server (null before register). */
    public static HelpersRoutes of(AccessControlServer s) {
        return STATES.get(s);
    }

    /** Registers the description endpoint; the returned object holds its state. */
    public static HelpersRoutes register(AccessControlServer s) {
        HelpersRoutes r = new HelpersRoutes(s);
        STATES.put(s, r);
        s.route("ObjectDescriptions", r::descriptionsRoute);
        return r;
    }

    private Reply descriptionsRoute(Request req) {
        Reply denied = server.requireSession(req);
        if (denied != null) {
            return denied;
        }
        if (!"GET".equals(req.method)) {
            return new Reply(405, "text/plain", new byte[0]);
        }
        String type = req.arg(0) == null ? "" : req.arg(0).toUpperCase(Locale.ROOT);
        String[] names = descriptions.get(type);
        if (names == null) {
            return Reply.fault("SMARTLINK_UNKNOWN_OBJECT_TYPE", "No descriptions for object type " + type);
        }
        return Reply.xml("<ObjectDescription><ObjectType>" + AccessControlServer.esc(type) + "</ObjectType><PrimaryName>"
                + AccessControlServer.esc(names[0]) + "</PrimaryName><SecondaryName>"
                + AccessControlServer.esc(names[1]) + "</SecondaryName></ObjectDescription>");
    }
}
