// Stand-in for the app's backend (see StandInServer).
package stubs.server;

final class InstructorApi {
    private InstructorApi() {}

    static void register(StandInServer srv) {}
}
