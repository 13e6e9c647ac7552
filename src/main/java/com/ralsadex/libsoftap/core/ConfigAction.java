package com.ralsadex.libsoftap.core;

import com.ralsadex.libsoftap.api.ConfigException;
import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.bean.MiddleWare;

import java.util.concurrent.Callable;

/**
 * One step of the configuration flow; call() does the work and returns the step's result.
 */
public interface ConfigAction<V> extends Callable<V> {

  /**
   * Return the timeout for this action.
   *
   * @return the milliseconds will use as timeout.
   */
  long timeout();

  /**
   * Hands the action the request and shared MiddleWare it works on.
   */
  void onAttach(ConfigRequest request, MiddleWare middleWare);

  /**
   * Called when the action times out.
   */
  void onTimeout() throws ConfigException;

  /**
   * @return True if the action has finished.
   */
  boolean hasFinished();

  /**
   * @return True if the action succeeded.
   */
  boolean isSuccess();

  /**
   * Reached through ConfigEngine.resume, which forwards only to the flow's current action.
   */
  void resume();

  void dispose();
}
