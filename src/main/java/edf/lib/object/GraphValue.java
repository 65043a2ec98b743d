package edf.lib.object;

/**
 * One point of a graph: x is the timestamp, y the value.
 */
public class GraphValue {

    public long x;
    public float y;

    public GraphValue(long x, float y) {
        this.x = x;
        this.y = y;
    }
}
