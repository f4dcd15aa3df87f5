/*
 * Launches a JADE container with only the manager agent, first with the detached flag cleared and,
 * if that throws, once more with it set; both failures are logged and the launcher is never kept.
 */
package com.teldarex.for_.boot;

import com.teldarex.for_.jadehelper.AgentServiceHelper;

import org.apache.log4j.Logger;

public class ManagerBooter {
    private static final Logger logger = Logger.getLogger(ManagerBooter.class);

    private AgentServiceHelper helper = new AgentServiceHelper();

    public void boot() {
        // The flag order is the reverse of AgentBooter's: cleared first, set on the retry.
        String[] realArgs = managerArgs(false);
        try {
            new AgentLauncher(realArgs);
        } catch (Throwable e) {
            logger.error("Could not init JADE agent!Details: " + e.getMessage());
            String[] backupArgs = managerArgs(true);
            try {
                new AgentLauncher(backupArgs);
            } catch (Throwable e1) {
                logger.error("SECOND TRY", e1);
            }
        }
    }

    private String[] managerArgs(boolean detached) {
        return helper.buildArgs(detached, "managerAgent:com.teldarex.for_.ManagerAgent");
    }

    public static void main(String[] args) {
         ManagerBooter booter = new ManagerBooter();
         booter.boot();
    }
}
