/*
 * Contract for objects that can be asked to refresh themselves.
 */
package com.app.imagezoom.refresh;

public interface Refreshable {

  void refresh();

}
