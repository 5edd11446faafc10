/*
 * Stand-in for the app's own backend.
 */
package backend;

final class Catalogue {
    private Catalogue() {}

    static void routes() {
    }
}
