/*
 * Carries a provider id into ProviderAdapter's async Realm transaction. The id, not a managed
 * Provider, crosses to the background thread, where the provider is looked up again in that
 * thread's realm.
 */
package pl.wp.programtv.adapters;

import io.realm.Realm;

/**
 * Realm transaction that passes its stored id and the transaction's realm to toggleOwnership on
 * the target adapter.
 */
final class ToggleOwnershipTransaction implements Realm.Transaction {
  private final ProviderAdapter target;
  private final int id;

  private ToggleOwnershipTransaction(ProviderAdapter target, int id) {
    this.target = target;
    this.id = id;
  }

  public static Realm.Transaction create(ProviderAdapter target, int id) {
    return new ToggleOwnershipTransaction(target, id);
  }

  @Override
  public void execute(Realm realm) {
    target.toggleOwnership(id, realm);
  }
}
