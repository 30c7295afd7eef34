/*
 * Lists the ad formats: a NULL constant, BANNER and INTERSTITIAL.
 */
package ad.model;

public enum AdFormat {

  NULL,

  BANNER,

  INTERSTITIAL;
}
