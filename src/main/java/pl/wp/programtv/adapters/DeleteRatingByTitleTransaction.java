/*
 * Carries a rated title into an async Realm transaction for UserRatingAdapter. execute runs with
 * the realm of Realm's background transaction thread, which is why removeItem receives that realm
 * instead of opening its own.
 */
package pl.wp.programtv.adapters;

import io.realm.Realm;

/**
 * Realm transaction that calls removeItem on the target with the stored title and the
 * transaction's realm.
 */
final class DeleteRatingByTitleTransaction implements Realm.Transaction {
  private final UserRatingAdapter target;
  private final String title;

  private DeleteRatingByTitleTransaction(UserRatingAdapter target, String title) {
    this.target = target;
    this.title = title;
  }

  public static Realm.Transaction create(UserRatingAdapter target, String title) {
    return new DeleteRatingByTitleTransaction(target, title);
  }

  @Override
  public void execute(Realm realm) {
    target.removeItem(title, realm);
  }
}
