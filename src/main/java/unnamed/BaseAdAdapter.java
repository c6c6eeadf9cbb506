/*
 * Abstract base that implements both MediationAdapter and MediationProvider and declares no
 * members itself.
 */
package unnamed;

public abstract class BaseAdAdapter implements MediationAdapter, MediationProvider {
}
