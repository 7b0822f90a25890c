package com.bea.netuix.servlets.controls.content;

import com.bea.netuix.urltemplates.urls.MutableURI;
import com.bea.netuix.util.FrameworkContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Beehive-agnostic Implementation of {@link com.bea.netuix.util.FrameworkContext.UpdateURLContext}
 *
 */
final class UpdateURLContextNoBeehiveImpl implements FrameworkContext.UpdateURLContext {

  /**
   * Parameters are only staged; this URI is unchanged until commit().
   */
  private final MutableURI mutableURI;

  /**
   * Created on first use. Insertion order is kept, so commit adds parameters in the order they
   * were first set.
   */
  private Map<String, String> setParameterByName;

  /**
   * Package-scoped constructor.
   *
   * @param mutableURI the {@link MutableURI} held by this instance
   */
  UpdateURLContextNoBeehiveImpl(MutableURI mutableURI) {
    this.mutableURI = mutableURI;
  }

  /**
   * {@inheritDoc}
   */
  public final void setParameterIfNotPresent(String name, String value) {
    // The check is against the URI as it is now, not against parameters staged but not yet
    // committed.
    String current = mutableURI.getParameter(name);
    if (current == null) {
      if (setParameterByName == null) {
        setParameterByName = new LinkedHashMap<String, String>();
      }
      // Staging the same name again replaces its value but keeps its first position.
      setParameterByName.put(name, value);
    }
  }

  /**
   * Commits any accumulated parameters (set by {@link #setParameterIfNotPresent(String, String)}) to be added to
   * {@link #mutableURI}.
   */
  void commit() {
    // Nothing is added when no parameter was staged.
    if (setParameterByName != null) {
      for (Map.Entry<String, String> setParameter : setParameterByName.entrySet()) {
        String name = setParameter.getKey();
        String value = setParameter.getValue();
        mutableURI.addParameter(name, value, true);
      }
    }
  }
}
