/*
 * Holds a flyer id and its store id, both set once in the constructor.
 */
package nl.brabetor.apps;

public class MinFlierInfo {
    private int id;
    private int store_id;

    public MinFlierInfo(int id, int store_id) {
        this.id = id;
        this.store_id = store_id;
    }
}
