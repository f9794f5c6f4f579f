package garretia;

/**
 * This class implements the interface Node. It represents a service node (multi state).
 */
public class ServiceNode implements Node {
	private final NodeType type;
	private final String service;
	private ServiceStatus status;
	
	/** describes a READY service */
	public ServiceNode(final String service) {
		type = NodeType.SERVICE;
		this.service = service;
		this.status = ServiceStatus.READY;
	}
	
	/** describes a service in special status */
	public ServiceNode(final String service, final ServiceStatus status) {
		type = NodeType.SERVICE;
		this.service = service;
		this.status = status;
	}
	
	@Override
	public NodeType getNodeType() {
		return type;
	}
	
	public String getNodeService() {
		return service;
	}
	
	public ServiceStatus getNodeServiceStatus() {
		return status;
	}
	
	/**
	 * Modifies the status of the node. Allowed transitions are ready->active and active->completed.
	 * @throws BadServiceStatusException if trying to change the status in a forbidden way
	 */
	public void activate() throws BadServiceStatusException {
		if(status != ServiceStatus.READY) throw new BadServiceStatusException(ServiceStatus.READY, status);
		status = ServiceStatus.ACTIVE;
	}
	
	public void complete() throws BadServiceStatusException {
		if(status != ServiceStatus.ACTIVE) throw new BadServiceStatusException(ServiceStatus.ACTIVE, status);
		status = ServiceStatus.COMPLETED;
	}
	
	/**
	 * Compare two Nodes (considering service name and status as parameters)
	 */
	@Override
	public boolean equals(Node n) {
		if(n.getNodeType() != type) return false;
		final ServiceNode ns = (ServiceNode)n;
		return ns.getNodeServiceStatus() == status && ns.getNodeService().equals(service);
	}

	/**
     * Copy of this node with the same service and status
     */
	@Override
	public ServiceNode clone() {
		return new ServiceNode(service, status);
	}
}
