/*
 * Service node states; ServiceNode's activate and complete allow only READY to ACTIVE, then ACTIVE
 * to COMPLETED.
 */
package garretia;

public enum ServiceStatus {
	READY,
	ACTIVE,
	COMPLETED;
}
