/*
 * Contract for turning one configuration request into a result, with resume and dispose
 * controlling that run from outside.
 */
package com.ralsadex.libsoftap.core;

import com.ralsadex.libsoftap.api.ConfigException;
import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.api.ConfigResult;

public interface ConfigEngine {
  ConfigResult performConfig(ConfigRequest request) throws ConfigException;

  void resume();

  void dispose();
}
