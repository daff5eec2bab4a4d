/*
 * Wires a WhatsappFragment's view to its click handler: the constructor finds textAddWhatsapp in
 * the given root and forwards debounced clicks to onClickAddWhatsapp, and unbind later detaches
 * it.
 */
package com.velvenex.radiomarcaasturias.modules.whatsapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenex.radiomarcaasturias.R;

public class WhatsappFragment_ViewBinding implements Unbinder {
  private WhatsappFragment target;

  private View textAddWhatsapp;

  @UiThread
  public WhatsappFragment_ViewBinding(final WhatsappFragment target, View source) {
    this.target = target;

    // Throws if the id is absent; the string names the bound method for that error.
    textAddWhatsapp = Utils.findRequiredView(source, R.id.textAddWhatsapp, "method 'onClickAddWhatsapp'");
    textAddWhatsapp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickAddWhatsapp();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // Because target is nulled next, a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener stops the anonymous class from keeping the fragment reachable through
    // the view.
    textAddWhatsapp.setOnClickListener(null);
    textAddWhatsapp = null;
  }
}
