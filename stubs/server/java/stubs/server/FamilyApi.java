// Stand-in for the app's backend (see StandInServer).
package stubs.server;

final class FamilyApi {
    private FamilyApi() {}

    static void register(StandInServer srv) {}
}
