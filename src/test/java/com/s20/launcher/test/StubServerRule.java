package com.s20.launcher.test;

import com.s20.launcher.util.HttpHelper;

import org.junit.rules.ExternalResource;

import java.io.File;

import stubs.server.StubServer;

/** Runs the stub server on a free loopback port for a test, with {@code s20.server} pointing at it. */
public class StubServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0, new File("stubs/server/data"));
        System.setProperty(HttpHelper.SERVER_PROPERTY, server.hostPort());
    }

    @Override
    protected void after() {
        System.clearProperty(HttpHelper.SERVER_PROPERTY);
        server.stop();
    }
}
