// Stand-in for the app's backend (see StandInServer).
package stubs.server;

final class ClassesApi {
    private ClassesApi() {}

    static void register(StandInServer srv) {}
}
