package app.services;

import kotlin.Lazy;
import kotlin.LazyKt;

import logging.LogSink;

public abstract class ServiceLocator {

  /**
   * The first call runs RequestAdValueInitializer; later calls reuse the cached value. A
   * non-String result throws ClassCastException here.
   */
  public static String getRequestAdValue() {
    return (String) requestAdSelectionsLazy.getValue();
  }

  /**
   * Each Lazy runs its initializer at most once, on first getValue. Kotlin's default synchronized
   * mode makes concurrent first calls share one result. Loading this class runs none of them.
   */
  public static final Lazy lazyInitializerA = LazyKt.lazy(InitializerA.INSTANCE);
  public static final Lazy lazyInitializerB = LazyKt.lazy(InitializerB.INSTANCE);
  public static final Lazy requestAdSelectionsLazy = LazyKt.lazy(RequestAdValueInitializer.INSTANCE);
  public static final Lazy lazyInitializerE = LazyKt.lazy(InitializerE.INSTANCE);
  public static final Lazy lazyInitializerF = LazyKt.lazy(InitializerF.INSTANCE);
  public static final Lazy lazyInitializerG = LazyKt.lazy(InitializerG.INSTANCE);
  public static final Lazy lazyInitializerH = LazyKt.lazy(InitializerH.INSTANCE);
  public static final Lazy lazyInitializerI = LazyKt.lazy(InitializerI.INSTANCE);
  public static final Lazy lazyInitializerJ = LazyKt.lazy(InitializerJ.INSTANCE);
  public static final Lazy lazyInitializerK = LazyKt.lazy(InitializerK.INSTANCE);
  public static final Lazy lazyInitializerL = LazyKt.lazy(InitializerL.INSTANCE);
  public static final Lazy lazyInitializerM = LazyKt.lazy(InitializerM.INSTANCE);
  public static final Lazy lazyInitializerN = LazyKt.lazy(InitializerN.INSTANCE);
  public static final Lazy lazyInitializerO = LazyKt.lazy(InitializerO.INSTANCE);
  public static final Lazy lazyInitializerP = LazyKt.lazy(InitializerP.INSTANCE);
  public static final Lazy lazyInitializerQ = LazyKt.lazy(InitializerQ.INSTANCE);
  public static final Lazy lazyInitializerR = LazyKt.lazy(InitializerR.INSTANCE);
  public static final Lazy lazyInitializerS = LazyKt.lazy(InitializerS.INSTANCE);
  /**
   * Unlike the fields above, the logger is built as soon as the class loads.
   */
  public static final LogSink logger = new LogSink(ServiceLocator.class);
}
