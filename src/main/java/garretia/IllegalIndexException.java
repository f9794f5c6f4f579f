package garretia;

/** Thrown if an invalid index for an operation is given. */
public class IllegalIndexException extends Exception {
    /** The illegal index used. */
    int index;
    /** Serial version UID */
	public static final long serialVersionUID = 1L;
    
    /** Constructs a new exception with the value of the provided illegal index 
     * @param index illegal index used
     */
    public IllegalIndexException(int index) {
        super("illegal index used: " + index);
        this.index = index;
    }

    /** Returns the illegal index used  
     * @return illegal index used
     */
    public int getIllegalIndex() {
        return index;
    }
}
