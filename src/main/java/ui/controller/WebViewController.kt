package ui.controller

/**
 * Controls a ControlledWebView.
 */
interface WebViewController
