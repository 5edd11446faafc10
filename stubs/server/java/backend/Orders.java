/*
 * Stand-in for the app's own backend.
 */
package backend;

final class Orders {
    private Orders() {}

    static void routes() {
    }
}
