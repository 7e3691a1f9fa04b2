/*
 * Binds LoginActivity's two input fields, its message text and its footer text to views found
 * under a source view, and routes clicks on the login button to onViewClicked. All lookups happen
 * once, in the constructor. unbind clears them and may be called only once, because a second call
 * throws.
 */
package com.sydatro.forestrygis.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View viewLogin;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.metUsername = Utils.findRequiredViewAsType(source, R.id.met_username, "field 'metUsername'", EditText.class);
    target.metPassword = Utils.findRequiredViewAsType(source, R.id.met_password, "field 'metPassword'", EditText.class);
    target.mtvMsg = Utils.findRequiredViewAsType(source, R.id.mtv_msg, "field 'mtvMsg'", TextView.class);
    target.mtvLoginFooter = Utils.findRequiredViewAsType(source, R.id.mtv_login_footer, "field 'mtvLoginFooter'", TextView.class);
    // Kept in a field so unbind can detach the listener; the debouncing listener ignores rapid
    // repeat taps.
    view = Utils.findRequiredView(source, R.id.mbtn_login, "method 'onViewClicked'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.metUsername = null;
    target.metPassword = null;
    target.mtvMsg = null;
    target.mtvLoginFooter = null;

    viewLogin.setOnClickListener(null);
    viewLogin = null;
  }
}
