package app.widget.chart.model;

/**
 * One bar of a progress chart: how many items of a kind are done out of how many.
 */
public class TypeProgress {
    public String label;
    /**
     * Nothing here keeps done within 0..total.
     */
    public int done;
    public int total;
}
