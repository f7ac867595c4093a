package com.pingan.stub;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Starts the stand-in server (StubServer) in the test JVM when the test run starts, on stub.port,
 * unless a server listens there already. Registered in the pom's surefire configuration.
 */
public class StubServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        int port = Integer.getInteger("stub.port", 18089);
        try (Socket probe = new Socket(InetAddress.getByName("127.0.0.1"), port)) {
            System.out.println("[stub] a server listens on port " + port + " already");
        } catch (IOException free) {
            StubServer.start(port);
        }
    }
}
