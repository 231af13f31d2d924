/*
 * Stand-in for the "adsystem" ad-system SDK (an unknown vendor's library, served by no registry):
 * the handler AdManager hands to AdSystemConfig. It does nothing.
 */
package adsystem;

public class AdSystemHandler {
}
