/*
 * Looks up a promotion row's description and subtitle TextViews by id and assigns them to a
 * PromoViewHolder, failing if either is missing or is not a TextView. unbind clears both fields
 * and may run only once; a second call throws.
 */
package me.torsatia.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.torsatia.R;
import me.torsatia.android.ui.PromotionsFragment.PromotionsAdapter.PromoViewHolder;

public class PromotionsFragment$PromotionsAdapter$PromoViewHolder_ViewBinding implements Unbinder {
  public PromoViewHolder target;

  public PromotionsFragment$PromotionsAdapter$PromoViewHolder_ViewBinding(PromoViewHolder target,
      View source) {
    this.target = target;

    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_tv, "field 'descriptionText'", TextView.class);
    // The card_subtitle view is the one used as the holder's expiration text.
    target.expirationText = Utils.findRequiredViewAsType(source, R.id.card_subtitle, "field 'expirationText'", TextView.class);
  }

  @Override
  public void unbind() {
    PromoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionText = null;
    target.expirationText = null;
  }
}
