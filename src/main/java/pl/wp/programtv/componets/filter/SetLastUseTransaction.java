/*
 * Realm transaction that finds the first Category whose name equals the given one and sets its
 * last use to the current time in milliseconds. The write is committed together with the
 * transaction.
 */
package pl.wp.programtv.componets.filter;

import io.realm.Realm;

import pl.wp.programtv.data.model.Category;

final class SetLastUseTransaction implements Realm.Transaction {

  private final String categoryName;

  private SetLastUseTransaction(String categoryName) {
    this.categoryName = categoryName;
  }

  public static Realm.Transaction create(String categoryName) {
    return new SetLastUseTransaction(categoryName);
  }

  @Override
  public void execute(Realm realm) {
    Category category = realm
            .where(Category.class)
            .equalTo("name", this.categoryName)
            .findFirst();
    // The managed object is changed inside the transaction, so no separate copy or save call is
    // needed.
    category.setLastUse(System.currentTimeMillis());
  }
}
