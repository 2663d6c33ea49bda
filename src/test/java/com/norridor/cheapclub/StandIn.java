/*
 * Starts one shared StandInServer for the test run on first call and writes its own base URL back
 * into the cheapclub.server property, so code that reads the setting afterwards reaches the
 * running server.
 */
package com.norridor.cheapclub;

import com.norridor.standin.StandInServer;

import java.io.IOException;
import java.net.URI;

/** Starts the server stand-in once, on the address that the app's setting cheapclub.server names. */
public final class StandIn {

    private static StandInServer server;

    private StandIn() {
    }

    /**
     * Synchronized, so two first calls at once still start only one server.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            String address = System.getProperty("cheapclub.server", "http://127.0.0.1:0");
            try {
                // The default address carries port 0; an address with no explicit port makes
                // getPort() return -1, which is passed on unchanged.
                server = StandInServer.start(URI.create(address).getPort());
            } catch (IOException e) {
                throw new IllegalStateException("server stand-in cannot start on " + address, e);
            }
            System.setProperty("cheapclub.server", server.baseUrl());
        }
        return server;
    }
}
