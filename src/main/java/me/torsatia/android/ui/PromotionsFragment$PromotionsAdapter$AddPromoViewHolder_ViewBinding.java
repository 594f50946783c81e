/*
 * Wires an AddPromoViewHolder to its row view. The constructor looks up the promo code EditText
 * and the add button by id, failing if either is missing or of the wrong type, and sends debounced
 * button clicks to the holder's addPromoCode. unbind undoes this and may run only once: it clears
 * the holder's fields and the click listener so the views and holder can be released.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.torsatia.R;
import me.torsatia.android.ui.PromotionsFragment.PromotionsAdapter.AddPromoViewHolder;

public class PromotionsFragment$PromotionsAdapter$AddPromoViewHolder_ViewBinding implements Unbinder {
  public AddPromoViewHolder target;

  public View addPromoBtnView;

  public PromotionsFragment$PromotionsAdapter$AddPromoViewHolder_ViewBinding(
      final AddPromoViewHolder target, View source) {
    this.target = target;

    View view;
    target.promoCodeText = Utils.findRequiredViewAsType(source, R.id.promo_code_et, "field 'promoCodeText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.add_promo_btn, "field 'addPromoBtn' and method 'addPromoCode'");
    target.addPromoBtn = Utils.castView(view, R.id.add_promo_btn, "field 'addPromoBtn'", Button.class);
    // Kept so that unbind can still detach the click listener after the holder's own button field
    // has been cleared.
    addPromoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addPromoCode();
      }
    });
  }

  @Override
  public void unbind() {
    AddPromoViewHolder target = this.target;
    // target is set to null on the first call, so any second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.promoCodeText = null;
    target.addPromoBtn = null;

    addPromoBtnView.setOnClickListener(null);
    addPromoBtnView = null;
  }
}
