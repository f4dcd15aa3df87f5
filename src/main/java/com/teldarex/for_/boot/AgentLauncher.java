package com.teldarex.for_.boot;

import jade.BootException;
import jade.BootProfileImpl;
import jade.core.Profile;
import jade.core.Runtime;
import jade.util.PropertiesException;
import jade.wrapper.AgentContainer;
import jade.wrapper.ControllerException;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Starts a JADE container with its agents from boot arguments in the JADE 3
 * form that AgentServiceHelper builds: <tt>[-container] [-host H] [-port P]
 * [-gui] "name:class(arg) name:class(arg)"</tt>. Without <tt>-container</tt>
 * it starts the platform's main container.
 */
public class AgentLauncher {
    private static final Logger logger = Logger.getLogger(AgentLauncher.class);

    private final AgentContainer container;
    private final boolean main;

    /**
     * @throws BootException
     *             if the container doesn't start: a main container whose port
     *             is in use, a container that finds no platform
     */
    public AgentLauncher(String[] args) throws BootException {
        BootProfileImpl profile;
        try {
            profile = new BootProfileImpl(toProfileArgs(args));
        } catch (PropertiesException e) {
            throw new BootException("Wrong JADE arguments " + Arrays.toString(args) + ": " + e.getMessage());
        }
        // Defaults to a main container; "-container" turns this off.
        main = profile.getBooleanProperty(Profile.MAIN, true);
        // 1099 is JADE's default port for the main container.
        String port = profile.getParameter(Profile.MAIN_PORT, "1099");
        // JADE would start a second platform in this program on a port in use
        if (main && isInUse(Integer.parseInt(port))) {
            throw new BootException("The port " + port + " of a main container is in use");
        }
        // Keeps the JVM running when the last container ends, as after stop().
        Runtime.instance().setCloseVM(false);
        container = main ? Runtime.instance().createMainContainer(profile)
                : Runtime.instance().createAgentContainer(profile);
        // JADE gives null, not an exception, when the container can't start.
        if (null == container) {
            throw new BootException("Could not start a JADE container with " + Arrays.toString(args));
        }
    }

    /** The JADE 3 options as profile properties, the agents as one list */
    private static String[] toProfileArgs(String[] args) {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < args.length; i++) {
            // Flags without a value are passed on as they are.
            if ("-container".equals(args[i]) || "-gui".equals(args[i])) {
                result.add(args[i]);
            } else if (args[i].startsWith("-") && i + 1 < args.length) {
                // "-host h" becomes "host:h"; the index then skips the value.
                result.add(args[i].substring(1) + ":" + args[++i]);
            } else if (args[i].trim().length() > 0) {
                // Example: [-container, -port, 1200, "a:p.A(x) b:p.B"] gives [-container,
                // port:1200, agents:a:p.A(x) b:p.B].
                result.add("agents:" + args[i].trim());
            }
        }
        return result.toArray(new String[0]);
    }

    private static boolean isInUse(int port) {
        try {
            // Any failure to bind, not only a taken port, counts as in use.
            new ServerSocket(port).close();
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    /** Stops the container; a main container stops the whole platform */
    public void stop() {
        try {
            if (main) {
                container.getPlatformController().kill();
            } else {
                container.kill();
            }
        } catch (ControllerException e) {
            logger.warn("Could not stop the JADE container", e);
        }
    }
}
