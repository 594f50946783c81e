package me.torsatia.android.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the adapter's promoCode in step with the add-code row's text, so a rebind and the add
 * button use what was typed.
 */
public class PromoCodeTextWatcher implements TextWatcher {
  public final PromotionsFragment.PromotionsAdapter.AddPromoViewHolder holder;

  public PromoCodeTextWatcher(PromotionsFragment.PromotionsAdapter.AddPromoViewHolder holder) {
    this.holder = holder;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}

  /**
   * The row's adapter is the list's adapter; a row not in the list (while it is rebound) has none
   * and writes nothing.
   */
  @Override
  public void afterTextChanged(Editable s) {
    ViewParent parent = holder.itemView.getParent();
    if (parent instanceof RecyclerView
        && ((RecyclerView) parent).getAdapter() instanceof PromotionsFragment.PromotionsAdapter) {
      ((PromotionsFragment.PromotionsAdapter) ((RecyclerView) parent).getAdapter()).promoCode = s.toString();
    }
  }
}
