/*
 * Empty BaseAdAdapter subclass that both mediation registries create and map under an upper-cased
 * key.
 */
package unnamed;

public class FacebookAudienceNetworkAdapter extends BaseAdAdapter {
}
