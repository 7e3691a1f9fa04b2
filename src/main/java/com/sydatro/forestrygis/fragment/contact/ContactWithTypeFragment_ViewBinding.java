/*
 * Binds the three view fields of ContactWithTypeFragment and clears them again. The constructor
 * looks each view up by id in the inflated layout and fails if one is missing or of another type.
 * unbind nulls the fields.
 */
package com.sydatro.forestrygis.fragment.contact;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.ui.SideBar;

public class ContactWithTypeFragment_ViewBinding implements Unbinder {
  private ContactWithTypeFragment target;

  public ContactWithTypeFragment_ViewBinding(ContactWithTypeFragment target, View source) {
    this.target = target;

    target.lvContacts = Utils.findRequiredViewAsType(source, R.id.lv_contacts, "field 'lvContacts'", ListView.class);
    target.mtvDialog = Utils.findRequiredViewAsType(source, R.id.mtv_dialog, "field 'mtvDialog'", TextView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sideBar, "field 'sideBar'", SideBar.class);
  }

  @Override
  public void unbind() {
    ContactWithTypeFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvContacts = null;
    target.mtvDialog = null;
    target.sideBar = null;
  }
}
