package ad.creative;

/**
 * Wraps one Creative, fixed at construction. The constructor does not reject null.
 */
public final class CreativeHolder {
  public final AdropWebView creative;

  public CreativeHolder(AdropWebView creative) {
    this.creative = creative;
  }
}
