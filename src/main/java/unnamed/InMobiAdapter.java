/*
 * Final, empty BaseAdAdapter subclass that both mediation registries create.
 */
package unnamed;

public final class InMobiAdapter extends BaseAdAdapter {
}
