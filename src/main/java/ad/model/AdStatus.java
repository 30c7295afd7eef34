/*
 * Enumerates seven ad status constants: validity states plus impression, click, open and close.
 */
package ad.model;

public enum AdStatus {
  VALID,
  INVALID,
  INVALID_CREATIVE,
  AD_IMPR,
  AD_CLICK,
  CLOSE,
  OPEN,
  ;
}
