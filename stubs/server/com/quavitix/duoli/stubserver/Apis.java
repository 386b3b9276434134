// Part of the stand-in for the app's backend servers (see StubServer): written for this project.
package com.quavitix.duoli.stubserver;

/** Registers every endpoint group of the stub backend. */
final class Apis {

    private Apis() {
    }

    static void register(StubServer server) {
        LoginApi.register(server);
        HomeApi.register(server);
        CommunityApi.register(server);
        HiringApi.register(server);
        NewsApi.register(server);
        MiscApi.register(server);
    }
}
