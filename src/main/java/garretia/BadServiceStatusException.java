package garretia;

/** Thrown when a {@link ServiceStatus} is not suitable for a given action */
public class BadServiceStatusException extends Exception {
    /** Expected {@link ServiceStatus} type for a given action */
    private ServiceStatus expectedStatus;
    /** Actual {@link ServiceStatus} type for a given action */
    private ServiceStatus actualStatus = null;
    /** Serial version UID used during serialization */
    public static final long serialVersionUID = 1L;
    
    /** Creates a {@link BadServiceStatusException} instance with message "expected ServiceStatus.[expected status] service status"
     * @param expectedStatus status expected
     */
    public BadServiceStatusException(ServiceStatus expectedStatus) {
        super("expected ServiceStatus." + expectedStatus + " service status");
        this.expectedStatus = expectedStatus;
    }
    
    /** Creates a {@link BadServiceStatusException} instance with message "expected ServiceStatus.[expected status] service status, found ServiceStatus.[actual status]"
     * @param expectedStatus service status expected
     * @param actualStatus service status found
     */
    public BadServiceStatusException(ServiceStatus expectedStatus, ServiceStatus actualStatus) {
        super("expected ServiceStatus." + expectedStatus + " service status, found ServiceStatus." + actualStatus);
        this.expectedStatus = expectedStatus;
        this.actualStatus = actualStatus;
    }

    /** Service status expected
     * @return service status expected
     */
    public ServiceStatus getExpectedStatus() {
        return expectedStatus;
    }

    /** Service status found
     * @return service status found
     */
    public ServiceStatus getActualStatus() {
        return actualStatus;
    }
}
