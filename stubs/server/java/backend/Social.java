/*
 * Stand-in for the app's own backend.
 */
package backend;

final class Social {
    private Social() {}

    static void routes() {
    }
}
