package garretia;

/** Thrown if a tree pattern cannot be expanded. */
public class ExpansionException extends Exception {
    /** Tree pattern which cannot be expanded */
    private TreePattern tp;
    /** Default serial version UID */
    public static final long serialVersionUID = 1L;
    
    /**
     * Constructs a {@link ExpansionException} with a default error message
     * @param tp tree pattern which cannot be expanded 
     */
    public ExpansionException(TreePattern tp) {
        super("tree pattern cannot be expanded");
        this.tp = tp;
    }
    
    /** Constructs a {@link ExpansionException} with a detailed error message (passed as a string)
     * @param errorMessage detailed error message 
     * @param tp tree pattern which cannot be expanded
     */
    public ExpansionException(String errorMessage, TreePattern tp) {
        super("tree pattern cannot be expanded: " + errorMessage);
        this.tp = tp;
    }

    /** Returns the involved {@link TreePattern} 
     * @return involved {@link TreePattern}
     */
    TreePattern getTreePattern() {
        return tp;
    }
}
