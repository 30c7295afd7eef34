package app.services;

import app.logging.LogSink;

public abstract class ServiceLocator {

  /**
   * The logger is built as soon as the class loads.
   */
  public static final LogSink logger = new LogSink(ServiceLocator.class);
}
