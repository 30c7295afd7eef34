package ad.creative;

/**
 * Wraps one Creative, fixed at construction. The constructor does not reject null.
 */
public final class CreativeHolder {
  public final Creative creative;

  public CreativeHolder(Creative creative) {
    this.creative = creative;
  }
}
