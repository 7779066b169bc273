// Stand-in for the app's backend (see StandInServer).
package stubs.server;

final class MembershipApi {
    private MembershipApi() {}

    static void register(StandInServer srv) {}
}
