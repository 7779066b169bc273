// Stand-in for the app's backend (see StandInServer).
package stubs.server;

final class AccountApi {
    private AccountApi() {}

    static void register(StandInServer srv) {}
}
