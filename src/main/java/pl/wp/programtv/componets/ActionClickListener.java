/*
 * Forwards click events from the network error snackbar's action button to the owning
 * NetworkSnackbar's onActionClicked method.
 */
package pl.wp.programtv.componets;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {

  private final NetworkSnackbar owner;

  private ActionClickListener(NetworkSnackbar owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(NetworkSnackbar owner) {
    return new ActionClickListener(owner);
  }

  @Override
  public void onClick(View v) {
    owner.onActionClicked(v);
  }
}
