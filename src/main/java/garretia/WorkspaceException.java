package garretia;

/**
 * Generic exception happening during usage of a workspace reference.
 */
public class WorkspaceException  extends Exception {
	public static final long serialVersionUID=1L;
	
	/**
	 * Simple constructor without an error message.
	 */
	public WorkspaceException() {
		super();
	}
	
	/**
	 * Constructor with error message.
	 * @param msg	The error message indicating what happened.
	 */
	public WorkspaceException(String msg) {
		super(msg);
	}
}
