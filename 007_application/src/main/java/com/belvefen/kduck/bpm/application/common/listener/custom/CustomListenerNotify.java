/*
 * Callback each configured custom listener implements to receive the event parameter.
 */
package com.belvefen.kduck.bpm.application.common.listener.custom;

public interface CustomListenerNotify {

  void listenerNotify(CustomListenerParam listenerParam);

}
