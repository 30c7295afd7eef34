package ad.creative;

/**
 * Wraps one AdropWebView, fixed at construction. The constructor does not reject null.
 */
public final class CreativeHolder {
  public final AdropWebView webView;

  public CreativeHolder(AdropWebView webView) {
    this.webView = webView;
  }
}
